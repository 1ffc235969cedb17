/*
 * Lists machines as rows with a name and an image from recyclerview_machine_image. Each image URL
 * is built from the service base path passed in: "service" is replaced with the machine upload
 * folder, and the machine's picfi_loca file name is appended. Glide loads that URL into the row's
 * image view.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Machine;

public class MachineImageAdapter extends RecyclerView.Adapter<MachineImageAdapter.MyViewHolder> {
    private List<Machine> databasesList;
    private Context context;
    private String programpath;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView machineTextView;
        private ImageView machineImageView;

        public MyViewHolder(View view) {
            super(view);

            machineTextView = view.findViewById(R.id.machineTextView);
            machineImageView = view.findViewById(R.id.machineImageView);
        }
    }

    public MachineImageAdapter(Context context, List<Machine> databasesList, String programpath) {
        this.databasesList = databasesList;
        this.context = context;
        this.programpath = programpath;
    }

    @Override
    public MachineImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_machine_image, parent, false);
        return new MachineImageAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MachineImageAdapter.MyViewHolder holder, final int position) {
        // Holders are not recycled, so a row whose picfi_loca is null never shows an image left
        // over from another machine.
        holder.setIsRecyclable(false);
        final Machine database = databasesList.get(position);

        holder.machineTextView.setText(database.getNameth());

        if(database.getPicfi_loca() != null) {
            // String.replace swaps every occurrence, not just the first. For example, "x/service/"
            // becomes "x/fileupload/machine/upload/", and picfi_loca is appended to that with no
            // separator added.
            String imgPath = programpath.replace("service","fileupload/machine/upload");
            Log.e("imgPath", imgPath + database.getPicfi_loca());
            Glide.with(context)
                    .load(imgPath + database.getPicfi_loca())
                    .into(holder.machineImageView);
        }


    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
