// Stand-in for the chart library's Legend (the project's copy under com.ralnevex.charting; not
// served): the series' labels under the chart, each after a small shape (none for NONE).
package com.ralnevex.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    protected LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
