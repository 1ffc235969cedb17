/*
 * Binds each Machine to a two-line row, with the name on the first line and the code below it.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.model.Machine;

/**
 * Text form of the machine picker: each machine's Thai name above its code. Shares its list with
 * MachineImageAdapter; taps are handled by the owner's RecyclerItemClickListener.
 */
public class MachineTextAdapter extends RecyclerView.Adapter<MachineTextAdapter.MyViewHolder> {
    /**
     * Read on every bind and count, so changes to the shared list show once the adapter is
     * notified. It must not be null.
     */
    private List<Machine> databasesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView, codeTextView;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(android.R.id.text1);
            codeTextView = view.findViewById(android.R.id.text2);
        }
    }

    /**
     * context is not kept; inflation uses the parent's context.
     */
    public MachineTextAdapter(Context context, List<Machine> databasesList) {
        this.databasesList = databasesList;
    }

    @Override
    public MachineTextAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MachineTextAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MachineTextAdapter.MyViewHolder holder, final int position) {
        Machine machine = databasesList.get(position);
        // text1 and text2 are the two views of simple_list_item_2, the only layout this adapter
        // inflates.
        holder.nameTextView.setText(machine.getNameth());
        holder.codeTextView.setText(machine.getCode());
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
