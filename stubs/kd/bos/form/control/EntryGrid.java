// Stand-in for the host platform: an entry's grid; the user selects rows.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows;
    }

    public void select(int... rows) {
        selectRows = rows;
    }
}
