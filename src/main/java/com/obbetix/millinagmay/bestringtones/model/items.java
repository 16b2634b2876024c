package com.obbetix.millinagmay.bestringtones.model;

/**
 * Holds a tune's name as a string resource id and its file as a raw resource id.
 */
public class items {
    private int textname;
    private int fileraw;

    public items(int textname, int fileraw) {
        this.textname = textname;
        this.fileraw = fileraw;
    }

    public int getTextname() {
        return textname;
    }

    public void setTextname(int textname) {
        this.textname = textname;
    }

    public int getFileraw() {
        return fileraw;
    }

    public void setFileraw(int fileraw) {
        this.fileraw = fileraw;
    }
}
