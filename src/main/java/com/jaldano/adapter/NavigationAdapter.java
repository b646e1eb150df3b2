package com.jaldano.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.R;

/**
 * Adapter showing a title and an icon for each row of the navigation list
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

    /**
     * Parallel arrays: icons must have at least as many entries as titles, because the row count
     * comes from titles alone.
     */
    private String [] titles;
    private int [] icons;

    public NavigationAdapter(String [] titles, int [] icons) {
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRow(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder navigationViewHolder, int i) {
        bindRow(navigationViewHolder, i);                    
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * bind the navigation title and image with their corresponding view holder
     * @param holder instance of the NavigationViewHolder to fill
     * @param position provides the current position of the viewHolder to be deal with
     */
    public void bindRow(NavigationViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        holder.iconView.setImageResource(icons[position]);
    }

    /**
     * hold the navigation elements
     */
    public static class NavigationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.row_textextView); 
            iconView = (ImageView) itemView.findViewById(R.id.row_imageView);
            // White is forced once per holder, overriding any colour set in the row layout.
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    // inflate a navigation row and wrap it in a NavigationViewHolder
    public NavigationViewHolder createRow(ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View navRowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_row_layout, viewGroup, false);
        return new NavigationViewHolder(navRowView);
    }
}
