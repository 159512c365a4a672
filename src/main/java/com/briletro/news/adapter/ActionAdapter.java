/*
 * Binds a list of Action items to list rows, each showing the item's text and an image that
 * Picasso loads from the item's path. A row view is inflated once and then recycled, with a
 * MyHolder kept in its tag so the child views are looked up only when the view is first inflated.
 */
package com.briletro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.news.R;
import com.briletro.news.base.Action;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActionAdapter extends BaseAdapter {

    Context context;
    List<Action> list;

    public ActionAdapter(Context context, List<Action> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder holder ;
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.action_item,null);
            holder = new MyHolder();
            holder.action_content = (TextView) view.findViewById(R.id.action_content);
            holder.action_img = (ImageView) view.findViewById(R.id.action_img);
            holder.action_lay = (LinearLayout) view.findViewById(R.id.action_lay);
            view.setTag(holder);
        }else{
            holder = (MyHolder) view.getTag();
        }

        holder.action_content.setText(""+list.get(i).getTxt());
        // fit() scales the image to the ImageView's measured size, so Picasso waits until the view
        // has been laid out before loading.
        Picasso.with(context).load(list.get(i).getPath()).fit().into(holder.action_img);

        return view;
    }

    class MyHolder{
        TextView action_content;
        ImageView action_img;
        LinearLayout action_lay;
    }
}
