/*
 * Holds one blog entry's fields as strings. The constructor sets all five, but only title, image,
 * description and date have getters, so id is stored with no way to read it.
 */
package com.games.smartbukiuser.model;

public class BlogsModel {

    private String id,blog_title,blog_image,blog_description,date;

    public BlogsModel(String id, String blog_title, String blog_image, String blog_description, String date) {
        this.id = id;
        this.blog_title = blog_title;
        this.blog_image = blog_image;
        this.blog_description = blog_description;
        this.date = date;
    }

    public String getBlog_title() {
        return blog_title;
    }

    public String getBlog_image() {
        return blog_image;
    }

    public String getBlog_description() {
        return blog_description;
    }

    public String getDate() {
        return date;
    }
}
