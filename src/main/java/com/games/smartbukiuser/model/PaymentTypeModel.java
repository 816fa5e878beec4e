/*
 * Describes one payment option: id, image, title, description, comment, minimum and maximum
 * amount, and an add type. Every value is a string returned exactly as given to the constructor.
 */
package com.games.smartbukiuser.model;

public class PaymentTypeModel {

    private String id,image,description,title,comment,min_amount,max_amount,add_type;

    public PaymentTypeModel(String id, String image, String description, String title, String comment, String min_amount, String max_amount, String add_type) {
        this.id = id;
        this.image = image;
        this.description = description;
        this.title = title;
        this.comment = comment;
        // The limits stay strings with no parsing or check that min is below max. Callers
        // comparing an amount against them must parse both.
        this.min_amount = min_amount;
        this.max_amount = max_amount;
        this.add_type = add_type;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getMax_amount() {
        return max_amount;
    }

    public String getAdd_type() {
        return add_type;
    }
}
