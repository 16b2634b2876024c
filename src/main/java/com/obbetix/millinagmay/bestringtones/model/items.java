package com.obbetix.millinagmay.bestringtones.model;

/**
 * Holds two int values. getTextname and setTextname read and write file_name.
 */
public class items {
    private int file_name;
    private int fileraw;

    public items(int file_name, int fileraw) {
        this.file_name = file_name;
        this.fileraw = fileraw;
    }

    public int getTextname() {
        return file_name;
    }

    public void setTextname(int file_name) {
        this.file_name = file_name;
    }

    public int getFileraw() {
        return fileraw;
    }

    public void setFileraw(int fileraw) {
        this.fileraw = fileraw;
    }
}
