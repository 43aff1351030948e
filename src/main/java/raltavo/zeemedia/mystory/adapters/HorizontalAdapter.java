package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.SetImageButtonInterface;

import java.util.List;

/**
 * Shows picked bitmaps in a row. A long press reveals a trash control for one item, and tapping it
 * removes that item.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

    private List<Bitmap> horizontalList;
    private SetImageButtonInterface setImageButtonInterface;
    private Context context;
    private RelativeLayout photoRL;
    /**
     * NO_POSITION means no item shows its trash control.
     */
    private int markedPosition = RecyclerView.NO_POSITION;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout trashRLId;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgView);
            trashRLId = (RelativeLayout) view.findViewById(R.id.trashRLId);
        }
    }


    public HorizontalAdapter(Context context, SetImageButtonInterface buttonInterface, List<Bitmap> horizontalList, RelativeLayout photoRL) {
        this.horizontalList = horizontalList;
        setImageButtonInterface = buttonInterface;
        this.context = context;
        this.photoRL = photoRL;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_recycler_media, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            holder.imageView.setImageBitmap(horizontalList.get(position));
            // Only the item marked by markedPosition shows the trash control. Every other recycled
            // row hides it.
            if (position == markedPosition) {
                holder.trashRLId.setVisibility(View.VISIBLE);
            } else {
                holder.trashRLId.setVisibility(View.GONE);
            }


            // These listeners capture the bind-time position. notifyDataSetChanged rebinds every
            // row, which keeps that position current, whichever holder the row lands in.
            holder.trashRLId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeImagePath gets the same index afterwards; the caller maps it onto
                    // its own path list.
                    horizontalList.remove(position);
                    markedPosition = RecyclerView.NO_POSITION;
                    notifyDataSetChanged();
                    setImageButtonInterface.callSetImageButtonSetting();
                    setImageButtonInterface.removeImagePath(position);
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    markedPosition = position;
                    notifyDataSetChanged();
                    // A touch down on photoRL unmarks the item, so no rebind shows its trash
                    // control again, and consumes the touch. Other actions pass through.
                    photoRL.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                markedPosition = RecyclerView.NO_POSITION;
                                notifyDataSetChanged();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


}
