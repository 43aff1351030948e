package raltavo.zeemedia.mystory.utils;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import raltavo.zeemedia.mystory.AppTestSupport;
import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.activities.ChatBotActivity;
import raltavo.zeemedia.mystory.dao.ChatDataDAO;
import raltavo.zeemedia.mystory.dao.UserDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.ChatMessageInfo;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat's photo and video rows upload their file when shown, here in a chat opened again with its media unsent. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaUploadTest {

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshApp();
        ChatBotActivity.adapter = null;
        app = RuntimeEnvironment.getApplication();
        UserDAO.getInstance().insert(DataBaseContext.getDBObject(1), AppTestSupport.signUp("Ann", "ann@example.com", "secret1"));
        PreferenceConnector.writeBoolean(app, app.getString(R.string.pref_logincheck), true);
    }

    /** Offline, the photo's upload fails: its progress goes away, stays away when the list is drawn again, and the photo waits for the story's post. */
    @Test
    public void failedUploadHidesItsProgress() throws Exception {
        server.setOffline(true);
        ChatBotActivity chat = openChatWith("image", "IMG_1.jpg");
        RecyclerView list = chat.findViewById(R.id.chatRecyclerView);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null && list.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.uplaodProgressBarRL).getVisibility() == View.GONE);
        assertEquals(ChatMessageInfo.UploadState.QUEUED, ChatBotActivity.adapter.getItem(2).getUploadState());
        ChatBotActivity.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.uplaodProgressBarRL).getVisibility());
    }

    /** A clip with no picture in it (sound only) is shown and uploaded like any other. */
    @Test
    public void clipWithoutPictureIsUploaded() throws Exception {
        openChatWith("video", "VID_1.mp4");
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter.getItem(2).getUploadState() == ChatMessageInfo.UploadState.COMPLETE);
    }

    /** The chat as the app stored it: the greeting, the user's choice, then the media it took. */
    private ChatBotActivity openChatWith(String type, String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ChatDataDAO.getInstance().insertChatData(DataBaseContext.getDBObject(1), Arrays.asList(
                new ChatMessageInfo(0, "Hi Ann!", "text", 7, "20240101100000"),
                new ChatMessageInfo(1, type, "text", 7, "20240101100001"),
                new ChatMessageInfo(1, null, type, 7, file.getAbsolutePath(), "20240101100002", "")));
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class).setup().get();
        AppTestSupport.waitFor(() -> ChatBotActivity.adapter != null && ChatBotActivity.adapter.getItemCount() == 3);
        return chat;
    }
}
