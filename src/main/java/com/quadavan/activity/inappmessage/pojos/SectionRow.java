package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One horizontal row of an in-app message. Rows are laid out by ascending order, each taking
 * heightPercent of the message height.
 */
public class SectionRow implements Serializable {

    private int order;
    private int heightPercent;
    private ArrayList<SectionElement> elements = new ArrayList<>();

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(int heightPercent) {
        this.heightPercent = heightPercent;
    }

    public ArrayList<SectionElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<SectionElement> elements) {
        this.elements = elements;
    }
}
