/*
 * Binds a list of maps, one per row, into one shared row layout whose image, description and
 * switch are shown or hidden by the row's TYPE. Taps on action rows and switch changes are not
 * handled here; they go to the owning MainFragment through setClick and setSwitch, with the row's
 * ID. The caller owns the list, and setNewData swaps it and redraws every row.
 */
package tracker.goals_and_dreams;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import tracker.goals_and_dreams.fragments.MainFragment;

// Rows of a list by TYPE: 200 action, 201 two-option switch, 202 header (SHOW_SPACE 1) or footer (2), 203 on/off switch
public class AdapterMain extends RecyclerView.Adapter<AdapterMain.Holder> {

    /**
     * Not final so setNewData can replace it; getNewData hands back this same list, not a copy.
     */
    private ArrayList<HashMap<String, Object>> data;
    private final MainFragment fragment;

    public AdapterMain(ArrayList<HashMap<String, Object>> data, MainFragment fragment) {
        this.data = data;
        this.fragment = fragment;
    }
    public ArrayList<HashMap<String, Object>> getNewData() {
        return data;
    }
    public void setNewData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title, desc;
        final Switch toggle;
        Holder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            toggle = view.findViewById(R.id.toggle);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every TYPE uses the same layout, so onBindViewHolder must reset each view's visibility
        // and listener, since a recycled holder may have shown a different TYPE before.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HashMap<String, Object> map = data.get(position);
        // TYPE must be present as an Integer; a missing or differently typed value fails this
        // unboxing cast.
        int type = (Integer) map.get("TYPE");
        String id = String.valueOf(map.get("ID"));
        holder.title.setText(String.valueOf(map.get("TITLE")));
        // SHOW_SPACE is compared as text, so both 2 and "2" centre the title; any other value, or
        // none, aligns it to the start.
        holder.title.setGravity("2".equals(String.valueOf(map.get("SHOW_SPACE"))) ? Gravity.CENTER : Gravity.START);
        holder.img.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        holder.desc.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        holder.toggle.setVisibility(type == 201 || type == 203 ? View.VISIBLE : View.GONE);
        // Setting null on non-action rows clears a click listener that a recycled holder may still
        // carry.
        holder.itemView.setOnClickListener(type == 200 ? v -> fragment.setClick(id) : null);
        if (type == 200) {
            holder.img.setImageResource((Integer) map.get("IMG"));
            holder.desc.setText(String.valueOf(map.get("DESC")));
        } else if (type != 202) {
            // ACTIVE is an Integer when the list is built and a String once a switch has changed it
            holder.toggle.setChecked("1".equals(String.valueOf(map.get("ACTIVE"))));
            holder.toggle.setShowText(type == 201);
            holder.toggle.setTextOn((String) map.get("OPTION_1"));
            holder.toggle.setTextOff((String) map.get("OPTION_2"));
            // Runs after the switch has flipped, so isChecked gives the new state, sent as 1 or 0
            // with ID parsed as an int; a non-numeric ID throws here.
            holder.toggle.setOnClickListener(v -> fragment.setSwitch(Integer.parseInt(id), holder.toggle.isChecked() ? 1 : 0));
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
