/*
 * Shows plain text labels from a raw Vector, one row per element, using a layout picked from mode.
 * getView inflates a new row on every call and puts the element, cast to CharSequence, into the
 * label view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

public final class CategoryTextAdapter extends ArrayAdapter  {

	public Vector items;
	public Context context;
	public final int mode;

	/**
	 * ArrayAdapter gets category_text_item24 only for mode 1 and category_text_item_tv for any
	 * other mode. getView chooses its own layout below.
	 */
	public CategoryTextAdapter(Context context, Vector objects, int mode) {
		super(context,
				mode != 1 ? R.layout.category_text_item_tv : R.layout.category_text_item24,
				objects);
		this.mode = mode;
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Mode 0 inflates category_text_item_tv, and every other mode, 1 included, falls through
		// to category_text_item24.
		switch(this.mode){
			case 0:
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View rowView = inflater.inflate(R.layout.category_text_item_tv, parent,
						false);

				TextView label = (TextView) rowView.findViewById(R.id.label);
				// Each element must be a CharSequence such as a String, or the cast throws
				// ClassCastException.
				label.setText((CharSequence) items.get(position));

				return rowView;
			default:
				LayoutInflater inflater24 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View rowView2 = inflater24.inflate(R.layout.category_text_item24, parent,
						false);

				TextView label2 = (TextView) rowView2.findViewById(R.id.label);

				label2.setText((CharSequence) items.get(position));

				return rowView2;
		}
	}
}
