package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.AspectRatio;

/**
 * TV twin of AspectRatioAdapter2 for the VLC aspect-ratio dialog: shows the ratio titles in
 * aspect_ratio_tv_layout rows, caching the title view in AspectRatioHolder.
 */
public final class AspectRatioAdapter3 extends ArrayAdapter<AspectRatio> {

    public static final class AspectRatioHolder {
        public TextView titleView;
    }

    public AspectRatioAdapter3(Vector<AspectRatio> data, Context context) {
        super(context, R.layout.aspect_ratio_tv_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AspectRatio item = getItem(position);
        AspectRatioHolder hold;
        if (convertView == null) {
            hold = new AspectRatioHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.aspect_ratio_tv_layout, parent, false);
            hold.titleView = (TextView) convertView.findViewById(R.id.txtTitle);
            convertView.setTag(hold);
        } else {
            hold = (AspectRatioHolder) convertView.getTag();
        }
        hold.titleView.setText(item.title);
        return convertView;
    }
}
