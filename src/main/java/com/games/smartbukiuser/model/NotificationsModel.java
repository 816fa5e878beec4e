/*
 * Holds one notification's seven string fields. Only title, message and date have getters, so id,
 * image, url and menu are stored but cannot be read from outside.
 */
package com.games.smartbukiuser.model;

public class NotificationsModel {

    private String id,title,message,image,url,menu,date;

    public NotificationsModel(String id, String title, String message, String image, String url, String menu, String date) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.image = image;
        this.url = url;
        this.menu = menu;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
