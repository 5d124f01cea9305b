/*
 * Supplies a table's cell views and sizes by row and column and relays data changes to registered
 * observers; TableFixHeaders registers one in setAdapter and rebuilds every cell each time
 * notifyDataSetChanged runs.
 */
package cn.com.telvotix.widget.tablefixheader;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cells of a TableFixHeaders: row -1 is the header row and column -1 the first column; the counts
 * leave both out.
 */
public abstract class BaseTableAdapter {

    /**
     * Holds the registered observers; notifyDataSetChanged calls onChanged on each of them.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Called once per rebuild for every column from -1 up to getColumnCount() - 1.
     */
    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

}
