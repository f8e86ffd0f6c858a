/*
 * Drives the photo album screen against the stub server, filling albums by uploading through
 * HttpUploader. Each test opens PhotoListActivity for a uid, waits for the first refresh, then
 * inspects the grid adapter's items. The owner's album ends with a single add-button item and
 * offers edit and delete. Another user's album holds only photos, pages in tens through load-more,
 * and opens PhotoDetailActivity at the tapped index. addThroughDialog walks the add flow's chain
 * of for-result requests (gallery or camera, then crop) and writes the cropped file, so the bytes
 * the server serves can be compared with what was written.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.util.HttpUploader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotoListTest extends AppTestSupport {

    /** Uploads n photos for the token's owner, as the album's add button does. */
    static void addPhotos(String token, int n) throws IOException {
        // Uploads finish on callback threads, so an atomic counter collects confirmed successes.
        // Only a response body containing "success" counts, and onFailure adds nothing, so any
        // failed upload leaves the count short of n.
        AtomicInteger done = new AtomicInteger();
        HashMap<String, String> form = new HashMap<>();
        form.put("token", token);
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".jpg");
            // Each temp file gets different content ("photo 0", "photo 1", ...), so no two uploads
            // carry the same bytes.
            Files.write(f.toPath(), ("photo " + i).getBytes());
            List<String> files = new ArrayList<>();
            files.add(f.getPath());
            HttpUploader.postMultipart(ApiUrls.photoAddUrl, "file", HttpUploader.imageType, form, files, new Callback() {
                public void onFailure(Request request, IOException e) {
                }

                public void onResponse(Response response) throws IOException {
                    if (response.body().string().contains("success")) done.incrementAndGet();
                }
            });
        }
        waitUntil(() -> done.get() == n);
    }

    private static PhotoListActivity openAlbum(int uid) {
        PhotoListActivity album = launch(PhotoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("uid", uid));
        // The activity loads its first page on launch with the refresh indicator on. Waiting for
        // it to stop ensures the grid holds the server's answer before any count is checked.
        waitUntil(() -> !swipe(album).isRefreshing());
        return album;
    }

    private static SwipeToLoadLayout swipe(Activity album) {
        return album.findViewById(R.id.swipeToLoadLayout);
    }

    private static GridView grid(Activity album) {
        return album.findViewById(R.id.swipe_target);
    }

    private static PhotoListRsq.DataBean.ListBean item(Activity album, int i) {
        // Items are the response's list beans, including the add-button entry in the owner's
        // album.
        return (PhotoListRsq.DataBean.ListBean) grid(album).getAdapter().getItem(i);
    }

    private static View cell(Activity album, int i) {
        // Passing a null convertView makes the adapter build a fresh cell, whose buttons can be
        // clicked without the grid being laid out.
        return grid(album).getAdapter().getView(i, null, grid(album));
    }

    private static byte[] served(String url) throws IOException {
        // The photo URL is fetched without a proxy, so it reaches the local stub directly; callers
        // compare the result with the bytes written at crop time.
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps the add cell, picks a source in the dialog, answers it, then answers the crop with a written file. */
    private static byte[] addThroughDialog(PhotoListActivity album, int source) throws IOException {
        // In the owner's album the add cell is the last item, so its index is count - 1 before
        // this upload.
        int before = grid(album).getCount();
        cell(album, before - 1).findViewById(R.id.add_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
        ShadowActivity shadow = shadowOf(album);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        Uri picked;
        // Gallery path: the app asks for ACTION_PICK and gets back a result whose data is the
        // chosen file's Uri. Camera path: the app supplies its own EXTRA_OUTPUT file and receives
        // no data, so that file's directory must already exist.
        if (source == R.id.btn_pick_photo) {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            picked = Uri.fromFile(File.createTempFile("gallery", ".jpg"));
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            picked = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertTrue(new File(picked.getPath()).getParentFile().isDirectory());
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
        }
        // Either way, the next request must crop the picked Uri into an output file. The written
        // bytes include the file name and the source id, so two adds never produce identical
        // content.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        File out = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        assertTrue(out.getParentFile().isDirectory());
        byte[] bytes = ("cropped " + out.getName() + source).getBytes();
        Files.write(out.toPath(), bytes);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Answering the crop with OK starts an asynchronous upload. The grid grows by exactly one
        // when the new photo has been added.
        waitUntil(() -> grid(album).getCount() == before + 1);
        return bytes;
    }

    @Test
    public void ownAlbumAddsByPickAndCameraThenDeletes() throws IOException {
        int me = signInNew("女").getUser().getUid();
        PhotoListActivity album = openAlbum(me);
        // An empty own album holds only the add item and hides the edit button.
        assertEquals(1, grid(album).getCount());
        assertTrue(item(album, 0).isAddBtn());
        assertEquals(View.GONE, album.findViewById(R.id.edit_btn).getVisibility());

        byte[] shot = addThroughDialog(album, R.id.btn_take_photo);
        // A cancelled camera result must not lead to a crop request. Clearing the queue first lets
        // the null check prove that nothing was started after the cancel.
        cell(album, 1).findViewById(R.id.add_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_take_photo);
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).clearNextStartedActivities();
        shadowOf(album).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(album).getNextStartedActivityForResult());
        byte[] picked = addThroughDialog(album, R.id.btn_pick_photo);
        // Newest photos come first: the later gallery pick sits at index 0, the earlier camera
        // shot at 1, and the add item stays last at 2.
        assertArrayEquals(picked, served(item(album, 0).getImgUrl()));
        assertArrayEquals(shot, served(item(album, 1).getImgUrl()));
        assertTrue(item(album, 2).isAddBtn());
        assertEquals(View.VISIBLE, album.findViewById(R.id.edit_btn).getVisibility());

        click(album.getWindow().getDecorView(), R.id.edit_btn);
        assertEquals(View.VISIBLE, album.findViewById(R.id.finish_btn).getVisibility());
        View first = cell(album, 0);
        // In edit mode only real photos show a delete button; the add item at index 2 keeps it
        // hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, cell(album, 2).findViewById(R.id.delete_btn).getVisibility());
        first.findViewById(R.id.delete_btn).performClick();
        waitUntil(() -> grid(album).getCount() == 2);
        assertEquals("删除成功", toast());
        assertArrayEquals(shot, served(item(album, 0).getImgUrl()));

        // Reopening loads the album again from the server, which shows the deletion persisted and
        // the remaining photo kept its id.
        PhotoListActivity again = openAlbum(me);
        assertEquals(2, grid(again).getCount());
        assertEquals(item(album, 0).getPhotoId(), item(again, 0).getPhotoId());
    }

    @Test
    public void othersAlbumPagesWithoutAddAndOpensDetailPager() throws IOException {
        LoginRsq.DataBean owner = newAccount("女");
        addPhotos(owner.getToken(), 12);
        signInNew("男");
        PhotoListActivity album = openAlbum(owner.getUser().getUid());
        // With 12 photos and a first page of 10, the grid shows 10, because another user's album
        // adds no add item.
        assertEquals(10, grid(album).getCount());
        assertEquals(View.GONE, album.findViewById(R.id.edit_btn).getVisibility());
        // Turning on loading-more requests the second page, whose 2 photos bring the total to 12.
        swipe(album).setLoadingMore(true);
        waitUntil(() -> !swipe(album).isLoadingMore());
        assertEquals(12, grid(album).getCount());
        for (int i = 0; i < 12; i++) assertFalse(item(album, i).isAddBtn());

        // Tapping index 11 must open a pager over all 12 loaded photos at position 11, so the
        // detail screen receives the whole list and not only the last page.
        grid(album).performItemClick(null, 11, 11);
        Intent open = nextStarted(album);
        assertEquals(PhotoDetailActivity.class.getName(), open.getComponent().getClassName());
        ViewPager pager = launch(PhotoDetailActivity.class, open).findViewById(R.id.view_pager);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(11, pager.getCurrentItem());
    }

    @Test
    public void ownAlbumLoadMoreKeepsOneAddButtonAtTheEnd() throws IOException {
        LoginRsq.DataBean me = signInNew("女");
        addPhotos(me.getToken(), 11);
        PhotoListActivity album = openAlbum(me.getUser().getUid());
        // Ten photos on page one plus the add item make 11, with the add item at index 10.
        assertEquals(11, grid(album).getCount());
        assertTrue(item(album, 10).isAddBtn());
        // While the server gives this reply, load-more must fail with a toast and leave the list,
        // add item included, unchanged.
        withServerReply(null, () -> {
            swipe(album).setLoadingMore(true);
            waitUntil(() -> !swipe(album).isLoadingMore());
        });
        assertEquals("获取相册失败", toast());
        assertEquals(11, grid(album).getCount());
        // The retry appends the eleventh photo and moves the add item behind it. That gives 11
        // photos and one add item at index 11, never two add items.
        swipe(album).setLoadingMore(true);
        waitUntil(() -> !swipe(album).isLoadingMore());
        assertEquals(12, grid(album).getCount());
        for (int i = 0; i < 11; i++) assertFalse(item(album, i).isAddBtn());
        assertTrue(item(album, 11).isAddBtn());
    }
}
