/*
 * Binds the InventoryDetail rows of the caller's list to two-line list items, one item per entry.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.model.InventoryDetail;

/**
 * Stock of one spare part per store: the store, then the location and the amount held there.
 */
public class InventoryDetailAdapter extends RecyclerView.Adapter<InventoryDetailAdapter.MyViewHolder> {
    /**
     * Held by reference, so changes to the list show only once the adapter is notified. It must
     * not be null.
     */
    private List<InventoryDetail> databasesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView storeTextView, locaTextView;

        public MyViewHolder(View view) {
            super(view);
            storeTextView = view.findViewById(android.R.id.text1);
            locaTextView = view.findViewById(android.R.id.text2);
        }
    }

    /**
     * context is accepted but not kept.
     */
    public InventoryDetailAdapter(Context context, List<InventoryDetail> databasesList) {
        this.databasesList = databasesList;
    }

    @Override
    public InventoryDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new InventoryDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InventoryDetailAdapter.MyViewHolder holder, final int position) {
        InventoryDetail detail = databasesList.get(position);
        // The first line joins the store code and name with a space: "S1" and "Main" give "S1
        // Main".
        holder.storeTextView.setText(detail.getStore_code() + " " + detail.getStore_name());
        // The second line holds the location code and name, two spaces, a label and getAmt(). For
        // "L2", "Shelf A" and "4", it starts "L2 Shelf A  ", then the label, then "4".
        holder.locaTextView.setText(detail.getLoca_code() + " " + detail.getLoca_name() + "  จำนวน: " + detail.getAmt());
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
