/*
 * Callback handing over one FeedComment through feedCommentLikeStatus.
 */
package raltavo.zeemedia.mystory.interfaces;

import raltavo.zeemedia.mystory.models.response.FeedComment;

public interface FeedCommentLikeUnlike {

    void feedCommentLikeStatus(FeedComment comment);
}
