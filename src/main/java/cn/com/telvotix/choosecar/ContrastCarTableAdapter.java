/*
 * Feeds a fixed-header comparison table from the SparseArray returned by the bean's
 * getParameterData(true). Each entry is one column holding a SparseArray of cells, and the entry
 * at key -1 is the row-title column. Table coordinates use -1 for the header row and column, so
 * cells are read at index column + 1 and row + 1, which puts column -1 on the first entry when
 * keys are in ascending order. Heights and view types depend on whether the bean treats a row key
 * as a category. Header-row cells hold "series,name" text, split into two views.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarParametersBean;
import cn.com.telvotix.widget.tablefixheader.BaseTableAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * 车型对比参数表格adapter
 */
public class ContrastCarTableAdapter extends BaseTableAdapter {
	private Context mContext = null;
	private SparseArray<Object> mdatas = null;
	private CarParametersBean mBean = null;
	public ContrastCarTableAdapter(Context context,CarParametersBean bean) {
		this.mContext = context;
		this.mBean = bean;
		this.mdatas = bean.getParameterData(true);
	}

	@Override
	public int getRowCount() {
		// The row-title column's size, minus its header entry, gives the number of body rows.
		return ((SparseArray) mdatas.get(-1)).size()-1;
	}
	
	@Override
	public int getColumnCount() {
		return mdatas.size() - 1;
	}

	/**
	 * Replaces the data without refreshing the table, and the bean used for category checks stays
	 * the same.
	 */
	public void setData(SparseArray<Object> datas){
		this.mdatas = datas;
	}
	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		final int itemViewType = getItemViewType(row, column);
		TextView tv_text = null;
		switch (itemViewType) {
		case 0:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_common_first_header, null);
			// The top-left header sends clicks to the context, which must be a
			// ContrastCarActivity.
			convertView.setOnClickListener((ContrastCarActivity)mContext);
			break;
		case 1:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_common_category, null);
			break;
		case 2:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_contrast_first_row, null);
			TextView tv_series=(TextView)convertView.findViewById(R.id.tv_series);
			// Splits the header cell at the first comma, so "A,B" shows series "A" and name "B";
			// this case returns early because its layout has its own text views.
			tv_series.setText(StringUtils.substringBefore((String) ((SparseArray) mdatas.valueAt(column+1)).valueAt(row+1), ","));
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_text);
			tv_name.setText(StringUtils.substringAfter((String) ((SparseArray) mdatas.valueAt(column+1)).valueAt(row+1), ","));
			return convertView;
		case 3:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_common_first_column, null);
			break;
		case 4:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_common_cell, null);
			break;
		}
		tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText((CharSequence) ((SparseArray) mdatas.valueAt(column+1)).valueAt(row+1));
		return convertView;
	}

	@Override
	public int getWidth(int column) {
		// Sizes are given in dp and scaled to pixels: 92dp for the title column and 120dp for the
		// rest, e.g. 184 and 240 px at density 2.
		return column == -1 ? (int) (92F * mContext.getResources().getDisplayMetrics().density) : (int) (120F * mContext.getResources()
				.getDisplayMetrics().density);
	}

	@Override
	public int getHeight(int row) {
		// The header row is 90dp, category rows are 30dp and other rows are 48dp, all scaled by
		// density.
		return row == -1 ? (int) (90F * mContext.getResources().getDisplayMetrics().density) : mBean.isCategory(((SparseArray) mdatas.get(-1)).keyAt(row+1)) ? 
				(int)(30F*mContext.getResources().getDisplayMetrics().density):(int)(48F*mContext.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getItemViewType(int row, int column) {
		// Checked in order: the top-left cell is 0, and category rows are 1 before any other test,
		// even in the title column. Other header-row cells are 2, other title-column cells are 3,
		// and everything else is 4.
		return row ==-1 && column ==-1 ? 0 : mBean.isCategory(((SparseArray) mdatas.valueAt(column+1)).keyAt(row+1))? 1 : row == -1 && column !=-1? 2:row!=-1&&column==-1? 3 : 4;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

}
