/*
 * Shows contacts under a fixed header row: adapter position 0 is always the header, and position p
 * shows list item p - 1. Each contact row has a name, a phone number and a checked or unchecked
 * icon taken from isCheck. Taps go to one OnItemClick with the layout position, which still counts
 * the header. getPositionForSection finds the first contact whose sort letters start with a given
 * character, and update appends into the list passed to the constructor, which is shared with the
 * caller.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ContactsShowBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactsShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private OnItemClick onItemClickListener;
    private List<ContactsShowBean> list;
    private Context context;
    private final int ONE_ITEM = 1;
    private final int ZERO_ITEM = 2;
    public ContactsShowAdapter(Context context,List<ContactsShowBean> list){
        this.context = context;
        this.list = list;
    }

    public void update(List<ContactsShowBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header even when the list is empty.
        if(position == 0 ){
            return ZERO_ITEM;
        }else if(position >0){
            return ONE_ITEM;
        }
        // Reached only for a negative position.
        return super.getItemViewType(position);
    }
    public void setOnItemClickListener(OnItemClick listener){
        this.onItemClickListener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder ;
        if(ONE_ITEM == viewType){
            View v = mInflater.inflate(R.layout.item_show_contacts, parent, false);
            holder = new MyHolder(v);
        }else{
            View v = mInflater.inflate(R.layout.item_show_contacts_header, parent, false);
            holder = new MyImgHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Subtracts one to skip the header, e.g. adapter position 1 binds list index 0.
        if(holder instanceof MyHolder){
            ((MyHolder)holder).tName.setText(list.get(position-1).getName());
            ((MyHolder)holder).tPhone.setText(list.get(position-1).getTelPhone());
            // The check icon is a bundled resource loaded through Glide and picked from the item's
            // flag on every bind, so a recycled row never keeps the old state.
            if(list.get(position-1).isCheck()){
                Glide.with(context).load(R.mipmap.ic_checked_show).into(((MyHolder) holder).imgCheck);
            }else {
                Glide.with(context).load(R.mipmap.ic_check_un).into(((MyHolder) holder).imgCheck);
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Includes the header, so a listener indexing the list must subtract one; a
                    // tap on the header reports 0.
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The header plus one row per contact: three contacts give 4 rows, and a null list gives
        // only the header.
        return (null == list)?1:(list.size()+1);
    }


    /**
     * Scans list indexes 0 to list.size() - 1 (the item count minus the header) and compares each
     * upper-cased first letter with section as a char code; for section 'B', a contact with
     * letters "bob" matches. It returns the list index, so the matching row sits at adapter
     * position index + 1. It returns -1 when nothing matches or the list is null, since the loop
     * then never runs.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount() - 1; i++) {
            String sortStr = list.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class MyImgHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public MyImgHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.img_show_contractsHeader);
        }
    }
    /**
     * Row holder whose check icon is replaced on each bind from the item's flag.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName,tPhone;
        ImageView imgCheck;
        CircleImageView imageView;
        public MyHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView)itemView.findViewById(R.id.img_header_contactsShow_item);
            tName = (TextView)itemView.findViewById(R.id.tv_name_contactsShow_item);
            tPhone = (TextView)itemView.findViewById(R.id.tv_phone_contactsShow_item);
            imgCheck = (ImageView)itemView.findViewById(R.id.img_check_contactsShow_item);
        }
    }

    public interface OnItemClick{
        void onItemClick(View view, int postion);
    }
}
