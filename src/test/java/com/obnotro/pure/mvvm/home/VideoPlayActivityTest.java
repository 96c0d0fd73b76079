package com.obnotro.pure.mvvm.home;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static com.obnotro.pure.mvvm.home.UserHomePageActivityTest.drawable;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.After;
import org.junit.Test;

/** A user's video, opened from their home page: liking it and following its owner. */
public class VideoPlayActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /** Aria's first video (a free one) from her home page's video grid. */
    private VideoPlayActivity openAriasVideo() throws Exception {
        UserHomePageActivity page = UserHomePageActivityTest.openHomePage(screens, "h1001", "Aria");
        RecyclerView videos = page.findViewById(R.id.rv_videos);
        waitFor(() -> videos.getChildCount() > 0);
        pastClickInterval();
        videos.getChildAt(0).performClick();
        return screens.next(VideoPlayActivity.class);
    }

    /** The heart likes the video (through the login advice) and a second tap takes the like back. */
    @Test
    public void heartLikesTheVideoAndTakesItBack() throws Exception {
        LoginResponse me = Accounts.login();
        VideoPlayActivity video = openAriasVideo();
        String vid = video.getIntent().getStringExtra("vid");
        ImageView like = video.findViewById(R.id.btn_like);

        pastClickInterval();
        like.performClick();
        waitFor(() -> drawable(like) == R.drawable.ic_video_liked);
        assertEquals(1, Accounts.get("/video/info", me.session, "vid", vid).get("is_like").getAsInt());

        pastClickInterval();
        like.performClick();
        waitFor(() -> drawable(like) == R.drawable.ic_video_unliked);
        assertEquals(0, Accounts.get("/video/info", me.session, "vid", vid).get("is_like").getAsInt());
    }

    /**
     * Follow and unfollow on the video screen: each answer sets the button its own way (the view
     * model's follow and unfollow report on their own LiveData), and the server keeps each change.
     */
    @Test
    public void followButtonFollowsAndUnfollowsTheOwner() throws Exception {
        LoginResponse me = Accounts.login();
        VideoPlayActivity video = openAriasVideo();
        ImageView follow = video.findViewById(R.id.btn_follow);
        assertEquals(R.drawable.ic_homepage_unfollow, drawable(follow));

        pastClickInterval();
        follow.performClick();
        waitFor(() -> drawable(follow) == R.drawable.ic_homepage_followed);
        assertEquals(1, Accounts.get("/user/info", me.session, "aid", "h1001").get("followed").getAsInt());

        pastClickInterval();
        follow.performClick();
        waitFor(() -> drawable(follow) == R.drawable.ic_homepage_unfollow);
        assertEquals(0, Accounts.get("/user/info", me.session, "aid", "h1001").get("followed").getAsInt());
    }
}
