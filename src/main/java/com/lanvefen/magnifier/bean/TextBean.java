package com.lanvefen.magnifier.bean;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * History entry stored through LitePal. Being Serializable lets it travel in Intent or Bundle
 * extras.
 */
public class TextBean extends LitePalSupport implements Serializable{
    /** The row id, which LitePal assigns on save and find; unlike LitePal's own, it is serialized. */
    public long id;
    public String title;
    public Date date;
    public float textSize;
    public String imagePath;
    public String message;
    public boolean isSelected = false;

    public TextBean() {
    }

    public TextBean(String title, Date date, float textSize, String imagePath, String message) {
        this.title = title;
        this.date = date;
        this.textSize = textSize;
        this.imagePath = imagePath;
        this.message = message;
    }
}
