/*
 * Holds one slider entry: an id, an image string, a link string and a raw byte array. Only the
 * image and link have getters.
 */
package com.games.smartbukiuser.model;

public class SliderModel {

    private String id,image,link;

    private byte[] blob_image;

    public SliderModel(String id, String image, String link,byte[] blob_image) {
        this.id = id;
        this.image = image;
        this.link = link;
        this.blob_image = blob_image;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
