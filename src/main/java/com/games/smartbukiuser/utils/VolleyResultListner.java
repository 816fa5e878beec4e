package com.games.smartbukiuser.utils;

/**
 * Answer of a VolleyApi request: Success gets the response body, Error a message to show the user.
 */
public interface VolleyResultListner {
    void Success(String response);

    void Error(String error);
}
