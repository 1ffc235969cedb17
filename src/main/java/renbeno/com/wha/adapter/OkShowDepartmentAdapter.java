/*
 * Adapts a list of Post to a ListView, one single-line row per entry showing its Thai name.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.model.Post;

/**
 * ListView adapter showing each Post's Thai name (towers, floors, rooms, symptoms, causes).
 */
public class OkShowDepartmentAdapter extends BaseAdapter {
    /**
     * Protected so that a subclass such as TimeShowListAdapter can bind other fields using the
     * same list and inflater.
     */
    protected List<Post> mPosts;
    protected LayoutInflater mInflater;

    public OkShowDepartmentAdapter(Activity context, List<Post> posts) {
        mInflater = LayoutInflater.from(context);
        mPosts = posts;
    }

    @Override
    public int getCount() {
        return mPosts.size();
    }

    @Override
    public Object getItem(int position) {
        return mPosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused and only its text is reset. This works because every row uses
        // the same layout.
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(mPosts.get(position).getNameth());
        return view;
    }
}
