/*
 * Binds each Equipment in the given list to a one-line row showing getNameth(), reading the list
 * each time a row is bound.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.model.Equipment;

/**
 * Shows each equipment's Thai name. Keeps the caller's list, so the owner notifies after changing
 * it; taps are handled by the owner's RecyclerItemClickListener.
 */
public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.MyViewHolder> {
    /**
     * The caller's list, not a copy. It must not be null, because getItemCount reads its size.
     */
    private List<Equipment> databasesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(android.R.id.text1);
        }
    }

    /**
     * context is not stored; rows are inflated from the parent's context instead.
     */
    public EquipmentAdapter(Context context, List<Equipment> databasesList) {
        this.databasesList = databasesList;
    }

    @Override
    public EquipmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new EquipmentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EquipmentAdapter.MyViewHolder holder, final int position) {
        // position comes from the RecyclerView and is valid for the size last reported by
        // getItemCount.
        holder.nameTextView.setText(databasesList.get(position).getNameth());
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
