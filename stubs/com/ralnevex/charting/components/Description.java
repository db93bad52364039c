// Stand-in for the chart library's Description (the project's copy under com.ralnevex.charting; not
// served): a text drawn in the chart's bottom right corner; a chart without one draws none.
package com.ralnevex.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
