/*
 * Shows a chat conversation in a RecyclerView. getItemViewType picks a left or right row layout by
 * sender, and onBindViewHolder maps the message type to one of five blocks and shows it: text,
 * image or video, location, an emoticon picker, or a chosen emoji. An image or video row whose
 * upload state is NOT_STARTED also starts a MediaUploadTask and moves the message to QUEUED. The
 * single click listener passed in is attached to the picker choices only on the last row. The last
 * emoji text bound is kept for getEmoticonText.
 */
package raltavo.zeemedia.mystory.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomImageView;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;
import raltavo.zeemedia.mystory.utils.CacheStore;
import raltavo.zeemedia.mystory.utils.CommonMethods;
import raltavo.zeemedia.mystory.utils.MediaUploadTask;

import java.util.List;
import java.util.Locale;

public class ChatBotArrayAdapter extends RecyclerView.Adapter<ChatBotArrayAdapter.ViewHolder> {

    /**
     * The caller's list is kept as is, not copied, and getItemViewType, getItemCount, getItem and
     * the last-row check all read this same list. The owner must notify the adapter after changing
     * it.
     */
    private List<ChatMessageInfo> chatMessages;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Each new upload overwrites this field, so it only refers to the most recently started
     * MediaUploadTask.
     */
    public MediaUploadTask task;
    /**
     * Holds the emoji text of whichever EMOJI row was bound last. It follows bind order, not list
     * order, so scrolling back to an older emoji row replaces it. It stays "" until an EMOJI row
     * is bound.
     */
    private String emoticonText = "";

    /**
     * getItemViewType returns these view types and onCreateViewHolder matches them to pick the
     * left or the right row layout.
     */
    private static final int LEFT_MESSAGE = -1, RIGHT_MESSAGE = 1;

    public ChatBotArrayAdapter(Activity context, List<ChatMessageInfo> chatMessages, View.OnClickListener clickListener) {

        this.chatMessages = chatMessages;
        this.clickListener = clickListener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ChatBotArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only LEFT_MESSAGE or RIGHT_MESSAGE, so one of the two cases
        // always sets holder.
        ViewHolder holder = null;
        View chatView = null;
        switch (viewType) {
            case LEFT_MESSAGE:
                chatView = inflater.inflate(R.layout.chat_list_item_left, parent, false);
                holder = new ViewHolder(chatView);
                break;
            case RIGHT_MESSAGE:
                chatView = inflater.inflate(R.layout.chat_list_item_right, parent, false);
                holder = new ViewHolder(chatView);
                break;
        }

        return holder;
    }

    public ChatMessageInfo getItem(int index) {

        return chatMessages.get(index);
    }

    @Override
    public void onBindViewHolder(ChatBotArrayAdapter.ViewHolder holder, int position) {

        try {

            // The whole bind runs inside one try. An exception, for example a null message type
            // reaching toUpperCase, is printed, and the row keeps what its recycled holder last
            // showed.
            ChatMessageInfo message = getItem(position);


            String orientation = "";
            int messageTypeCode = -1;
            // Uppercasing with Locale.ROOT makes the match ignore case, so "image" and "Image"
            // both give code 1. Any other string gives -1, which no case below handles, so the
            // row's views stay as they were.
            switch (message.getMessageType().toUpperCase(Locale.ROOT)) {
                case "TEXT":
                    messageTypeCode = 0;
                    break;
                case "IMAGE":
                    messageTypeCode = 1;
                    break;
                case "VIDEO":
                    messageTypeCode = 2;
                    break;
                case "LOCATION":
                    messageTypeCode = 3;
                    break;
                case "EMOTICON":
                    messageTypeCode = 4;
                    break;
                case "EMOJI":
                    messageTypeCode = 5;
                    break;
                default:
                    messageTypeCode = -1;
            }
            switch (messageTypeCode) {
                // Each case hides the blocks it does not use, because holders are recycled across
                // message types. A holder that last showed a location row must not keep that block
                // visible when it shows text.
                case 0:

                    holder.messageTextView.setVisibility(View.VISIBLE);
                    holder.messageTextView.setText(message.getMessage());

                    holder.mediaRL.setVisibility(View.GONE);
                    holder.emoticonRL.setVisibility(View.GONE);
                    holder.emoticonRLView.setVisibility(View.GONE);
                    holder.messageLocationRL.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    // Codes 1 and 2 share this branch, so the type is checked again only to pick
                    // how the orientation is read from the media path.
                    if (message.getMessageType().equalsIgnoreCase("IMAGE")) {
                        orientation = CommonMethods.getImageOrientation(message.getMedia_path());
                    } else if (message.getMessageType().equalsIgnoreCase("VIDEO")) {
                        orientation = CommonMethods.getVideoOrientation(context, message.getMedia_path());
                    }
                    // Landscape media gets a 300dp-wide row and anything else gets 200dp. The same
                    // width goes to the image and to the upload overlay so that the overlay covers
                    // the whole image.
                    if (orientation.equalsIgnoreCase(context.getString(R.string.landscape))) {
                        int width = (int) CommonMethods.convertDpToPixel(context, 300f);

                        holder.messageImageView.getLayoutParams().width = width;
                        holder.uplaodProgressBarRL.getLayoutParams().width = width;
                    } else {
                        int width = (int) CommonMethods.convertDpToPixel(context, 200f);
                        holder.messageImageView.getLayoutParams().width = width;
                        holder.uplaodProgressBarRL.getLayoutParams().width = width;
                    }
                    // The LayoutParams objects were changed in place. Changing them does not by
                    // itself trigger a new layout, so these calls are needed for the new widths to
                    // take effect.
                    holder.messageImageView.requestLayout();
                    holder.uplaodProgressBarRL.requestLayout();
                    // The thumbnail is read from the in-memory CacheStore under the message's
                    // bitmap cache path, not from the media file.
                    Bitmap bitmap = CacheStore.getInstance().getCacheFile(message.getBitmapCachePath());
                    holder.messageTextView.setVisibility(View.GONE);
                    holder.mediaRL.setVisibility(View.VISIBLE);

                    holder.messageLocationRL.setVisibility(View.GONE);
                    holder.emoticonRL.setVisibility(View.GONE);
                    holder.emoticonRLView.setVisibility(View.GONE);

                    // A cache miss returns null, and the image view then shows the placeholder
                    // rather than a recycled row's picture.
                    if (bitmap != null) {
                        holder.messageImageView.setImageBitmap(bitmap);
                    } else {
                        holder.messageImageView.setImageResource(R.drawable.image_placeholder);
                    }
                    // The state is set to QUEUED before the task starts. A rebind of the same
                    // message while the task is still pending therefore reaches the else branch
                    // and does not start a second upload. The task receives this holder's overlay
                    // and progress views so that it can update them.
                    if (message.getUploadState() == ChatMessageInfo.UploadState.NOT_STARTED) {
                        holder.uploadProgressBar.animate();
                        holder.uplaodProgressBarRL.setVisibility(View.VISIBLE);
                        message.setUploadState(ChatMessageInfo.UploadState.QUEUED);
                        task = new MediaUploadTask(context, message, holder.uplaodProgressBarRL, holder.uploadProgressBar);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // A QUEUED message here is one whose upload failed and waits for the media
                        // sync, so it hides the overlay as a COMPLETE one does.
                        if (message.getUploadState() == ChatMessageInfo.UploadState.COMPLETE
                                || message.getUploadState() == ChatMessageInfo.UploadState.QUEUED) {
                            holder.uplaodProgressBarRL.setVisibility(View.GONE);
                        } else if (message.getUploadState() == ChatMessageInfo.UploadState.UPLOADING) {
                            holder.uplaodProgressBarRL.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3:

                    holder.emoticonRL.setVisibility(View.GONE);
                    holder.messageLocationRL.setVisibility(View.VISIBLE);
                    holder.mediaRL.setVisibility(View.GONE);
                    holder.messageTextView.setVisibility(View.GONE);
                    holder.emoticonRLView.setVisibility(View.GONE);

                    try {
                        // When the media path is null no Picasso load starts, and the map image
                        // keeps whatever the holder last showed. Errors here are printed, and the
                        // rest of the bind is not affected.
                        holder.messageLocationTV.setText(message.getPostedLocation());
                        if (message.getMedia_path() != null) {
                            Picasso.with(context).load(message.getMedia_path()).placeholder(R.drawable.location_placeholder).into(holder.messageLocationIV);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case 4:
                    holder.emoticonRL.setVisibility(View.VISIBLE);
                    holder.messageLocationRL.setVisibility(View.GONE);
                    holder.mediaRL.setVisibility(View.GONE);
                    holder.messageTextView.setVisibility(View.GONE);
                    holder.emoticonRLView.setVisibility(View.GONE);
                    // Only the last message in the list has an enabled picker with click
                    // listeners, so only the latest prompt can be answered. Earlier prompts lose
                    // the listeners a recycled holder may still carry.
                    holder.emoticonRL.setEnabled(false);
                    if (position == chatMessages.size() - 1) {
                        holder.emoticonRL.setEnabled(true);
                        holder.happyTV.setOnClickListener(clickListener);
                        holder.wowTV.setOnClickListener(clickListener);
                        holder.sadTV.setOnClickListener(clickListener);
                        holder.angryTV.setOnClickListener(clickListener);

                    } else {
                        holder.happyTV.setOnClickListener(null);
                        holder.wowTV.setOnClickListener(null);
                        holder.sadTV.setOnClickListener(null);
                        holder.angryTV.setOnClickListener(null);
                    }
                    // The prompt text comes from the message body itself, whether or not the
                    // picker is enabled.
                    holder.emoticonSelectTV.setText(message.getMessage());
                    break;
                case 5:
                    holder.emoticonRL.setVisibility(View.GONE);
                    holder.emoticonRLView.setVisibility(View.VISIBLE);
                    holder.messageLocationRL.setVisibility(View.GONE);
                    holder.mediaRL.setVisibility(View.GONE);
                    holder.messageTextView.setVisibility(View.GONE);
                    // The emoji text drives the label, the picture chosen by getEmojiDrawable and
                    // the value returned by getEmoticonText.
                    holder.emotionViewTV.setText(message.getEmojiText());
                    emoticonText = message.getEmojiText();
                    holder.expressionIV.setImageResource(getEmojiDrawable(message.getEmojiText()));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Compares the text with the localized happy, wow, sad and angry strings, ignoring case. For
     * example, text equal to R.string.wow gives R.drawable.wow, and any unmatched text falls back
     * to R.drawable.happy. A null text throws, and the try in onBindViewHolder catches it.
     */
    private int getEmojiDrawable(String emojiText) {
        int id = 0;
        if (emojiText.equalsIgnoreCase(context.getString(R.string.happy))) {
            id = R.drawable.happy;
        } else if (emojiText.equalsIgnoreCase(context.getString(R.string.wow))) {
            id = R.drawable.wow;
        } else if (emojiText.equalsIgnoreCase(context.getString(R.string.sad))) {
            id = R.drawable.sad;
        } else if (emojiText.equalsIgnoreCase(context.getString(R.string.angry))) {
            id = R.drawable.angry;
        } else {
            id = R.drawable.happy;
        }

        return id;
    }


    @Override
    public int getItemViewType(int position) {
        // A sender value of 0 gives a left row. Any other value, for example 1 or 2, gives a right
        // row.
        ChatMessageInfo message = chatMessages.get(position);
        if (message.getSender() == 0) {
            return LEFT_MESSAGE;
        } else {
            return RIGHT_MESSAGE;
        }
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    /**
     * The seventeen annotated fields are package-private so that both the adapter and its
     * ViewBinder can assign and read them. The constructor binds them all at once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text)
        TextView messageTextView;

        @Bind(R.id.image)
        CustomImageView messageImageView;

        @Bind(R.id.locationRL)
        RelativeLayout messageLocationRL;

        @Bind(R.id.locationImage)
        CustomImageView messageLocationIV;

        @Bind(R.id.locationNameTV)
        TextView messageLocationTV;

        @Bind(R.id.uplaodProgressBarRL)
        RelativeLayout uplaodProgressBarRL;

        @Bind(R.id.mediaRL)
        RelativeLayout mediaRL;

        @Bind(R.id.uploadProgressBar)
        DonutProgress uploadProgressBar;

        @Bind(R.id.emoticonRL)
        RelativeLayout emoticonRL;

        @Bind(R.id.emoticonSelectTV)
        TextView emoticonSelectTV;

        @Bind(R.id.happyTV)
        TextView happyTV;
        @Bind(R.id.wowTV)
        TextView wowTV;
        @Bind(R.id.sadTV)
        TextView sadTV;
        @Bind(R.id.angryTV)
        TextView angryTV;

        @Bind(R.id.emoticonRLView)
        RelativeLayout emoticonRLView;
        @Bind(R.id.expressionIV)
        ImageView expressionIV;

        @Bind(R.id.emotionViewTV)
        TextView emotionViewTV;

        ChatMessageInfo message;

        public ViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    /**
     * Returns the emoji text set in the EMOJI branch of onBindViewHolder, or "" if no EMOJI row
     * has been bound yet.
     */
    public String getEmoticonText() {
        return emoticonText;
    }
}
