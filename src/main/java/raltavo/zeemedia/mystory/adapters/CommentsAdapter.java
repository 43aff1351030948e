/*
 * Lists feed comments in a RecyclerView, showing each commenter's picture, name, text, like count,
 * date and like icon. onBindViewHolder fills a row from the FeedComment at its position and stores
 * that comment as the tag of the row's like area. The click listener, set once in each holder's
 * constructor, reads the tag back and passes the comment to
 * FeedCommentLikeUnlike.feedCommentLikeStatus. The list is kept, not copied, so the owner changes
 * it and then notifies the adapter.
 */
package raltavo.zeemedia.mystory.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.interfaces.FeedCommentLikeUnlike;
import raltavo.zeemedia.mystory.models.response.FeedComment;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<FeedComment> feedCommentArrayList;
    private LayoutInflater inflater = null;
    private FeedCommentLikeUnlike feedCommentLikeUnlike;

    public CommentsAdapter(Context context, FeedCommentLikeUnlike feedCommentLikeUnlike, ArrayList<FeedComment> feedCommentArrayList) {

        this.context = context;
        this.feedCommentArrayList = feedCommentArrayList;
        inflater = LayoutInflater.from(context);
        this.feedCommentLikeUnlike = feedCommentLikeUnlike;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All rows share one layout, so viewType is ignored.
        View v = inflater.inflate(R.layout.comment_recycler_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            FeedComment feedComment = feedCommentArrayList.get(position);
            // A null entry skips the whole fill, so a recycled row keeps the previous comment's
            // text and tag.
            if (feedComment != null) {
                // A null or empty profile URL shows the local default picture, and a load still
                // pending for a recycled row is cancelled. Otherwise Picasso loads the URL and
                // shows a placeholder until it arrives.
                if (feedComment.getProfileUrl() != null && !feedComment.getProfileUrl().equals("")) {
                    // A non-empty URL is loaded into the picture, with
                    // R.drawable.comments_profile_mini shown until it arrives.
                    Picasso.with(context).load(feedComment.getProfileUrl()).placeholder(R.drawable.comments_profile_mini)
                            .into(holder.commentUserPic);
                } else {
                    Picasso.with(context).cancelRequest(holder.commentUserPic);
                    holder.commentUserPic.setImageResource(R.drawable.user_image_comments);
                }
                // The icon follows the liked flag on each bind. A recycled row therefore never
                // keeps the previous comment's icon.
                if (feedComment.isLiked()) {
                    holder.commentLikeIV.setImageResource(R.drawable.like);
                } else {
                    holder.commentLikeIV.setImageResource(R.drawable.like_white);
                }


                holder.comment_username.setText(feedComment.getUsername());
                holder.commentDescription.setText(feedComment.getComment());
                // Appending "" turns the count into a String. If the count is an int, this makes
                // setText show the number instead of treating it as a string resource id.
                holder.commentLikeCountTV.setText(feedComment.getLikesCount() + "");
                // The stored date string is shown unchanged with " IST" appended. No time zone
                // conversion happens here.
                holder.commentsDateTV.setText(feedComment.getCreatedDate() + " IST");
                // The tag is reset on every bind, so a recycled row's click always reports the
                // comment the row shows now.
                holder.commentLikeLL.setTag(feedComment);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return feedCommentArrayList.size();
    }

    /**
     * The class is not static, so its listener can reach the adapter's feedCommentLikeUnlike
     * callback.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView comment_username, commentDescription, commentsDateTV, commentLikeCountTV;
        public ImageView commentUserPic, commentLikeIV;
        public LinearLayout commentLikeLL;

        public MyViewHolder(View itemView) {
            super(itemView);

            commentUserPic = (ImageView) itemView.findViewById(R.id.commentUserPic);
            comment_username = (TextView) itemView.findViewById(R.id.comment_username);
            commentsDateTV = (TextView) itemView.findViewById(R.id.commentsDateTV);
            commentLikeCountTV = (TextView) itemView.findViewById(R.id.commentLikeCountTV);
            commentDescription = (TextView) itemView.findViewById(R.id.commentDescription);
            commentLikeLL = (LinearLayout) itemView.findViewById(R.id.commentLikeLL);
            commentLikeIV = (ImageView) itemView.findViewById(R.id.commentLikeIV);

            // The listener is attached once per holder rather than on every bind. It finds its
            // comment through the tag, which onBindViewHolder keeps current.
            commentLikeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any exception from the cast or from the callback is printed, and the
                        // click then has no further effect.
                        FeedComment feedComment = (FeedComment) v.getTag();
                        feedCommentLikeUnlike.feedCommentLikeStatus(feedComment);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
