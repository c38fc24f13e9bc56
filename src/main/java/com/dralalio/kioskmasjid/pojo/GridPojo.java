/*
 * Plain data holder for one donation reason: an id, a name and subtitle, text and background
 * colours, an image address and three amounts. Each field is read and written through a getter and
 * setter with no checks. Colours and amounts stay the strings that were set, because nothing here
 * parses or validates them.
 */
package com.dralalio.kioskmasjid.pojo;

/**
 * One donation reason shown as a cell of the donation grid.
 */
public class GridPojo {

    /**
     * Stays 0 until setId is called, since a primitive long defaults to 0.
     */
    private long id;
    private String name;
    private String background_color;
    private String text_color;
    private String sub_title;
    private String image_url;
    /**
     * The three amounts are text, so a value such as "20" is kept as given, and a non-numeric
     * value passes through unchanged.
     */
    private String amount_1;
    private String amount_2;
    private String amount_3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAmount_1() {
        return amount_1;
    }

    public void setAmount_1(String amount_1) {
        this.amount_1 = amount_1;
    }

    public String getAmount_2() {
        return amount_2;
    }

    public void setAmount_2(String amount_2) {
        this.amount_2 = amount_2;
    }

    public String getAmount_3() {
        return amount_3;
    }

    public void setAmount_3(String amount_3) {
        this.amount_3 = amount_3;
    }
}
