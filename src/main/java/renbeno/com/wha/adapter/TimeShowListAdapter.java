package renbeno.com.wha.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.model.Post;

/**
 * ListView adapter for a work order's time records: the state's Thai name, then start and end.
 * An open record has an empty end_time.
 */
public class TimeShowListAdapter extends OkShowDepartmentAdapter {

    public TimeShowListAdapter(Activity context, List<Post> posts) {
        super(context, posts);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        Post post = mPosts.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(post.getNameth());
        ((TextView) view.findViewById(android.R.id.text2)).setText("เริ่ม: " + post.getStart_time() + "\nสิ้นสุด: " + post.getEnd_time());
        return view;
    }
}
