/*
 * Shows a user's photo album as a paged pull-to-refresh grid and, when the album belongs to the
 * signed-in user, lets them add photos by camera or gallery, crop them and upload them. Refresh
 * (onRefresh → loadPhotos(1)) and load-more (onLoadMore → loadPhotos(currentPage+1)) both end in
 * onPhotosLoaded, which replaces or appends depending on which spinner of swipeLayout is active.
 * photoList is shared with PhotoAdapter and handed to PhotoDetailActivity; for the user's own
 * album its last element is a placeholder "add" item appended by addAddButton. Adding a photo runs
 * showPickDialog → camera (request 3) or gallery (request 1) → cropImage (request 2) →
 * uploadPhoto, whose success posts to refreshHandler to force a full reload.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.PhotoAdapter;
import com.ralreno.yrkj.api.Listeners.PhotoListRsqListener;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.PhotoPickDialog;
import com.ralreno.yrkj.rsq.HeadRsq;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.HttpUploader;
import com.ralreno.yrkj.util.PrefsHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private GridView gridView = null;
    private PhotoAdapter photoAdapter = null;
    /**
     * Backing list of the adapter; it is always changed in place and followed by
     * notifyDataSetChanged, never replaced, so the adapter keeps seeing it.
     */
    private List<PhotoListRsq.DataBean.ListBean> photoList = new ArrayList<>();
    private SwipeToLoadLayout swipeLayout;
    /**
     * Last page already in the list: reset to 1 on refresh and incremented only after a load-more
     * succeeds, so a failed load-more asks for the same page again next time.
     */
    private int currentPage = 1;
    /**
     * Album owner taken from the "uid" extra (0 if absent); comparing it with the session user id
     * decides whether edit buttons and the add placeholder appear.
     */
    private int userId = 0;

    private TextView editButton = null;
    private TextView finishButton = null;

    private PhotoPickDialog pickDialog = null;
    /**
     * Both the camera output and the crop output are written into this directory.
     */
    private File imageDir = new File(Environment.getExternalStorageDirectory(), "ralreno/images");
    /**
     * Set just before the camera is launched and read back when request 3 returns.
     */
    private File cameraFile = null;//保存拍照图片的文件
    /**
     * Set in cropImage and uploaded when request 2 returns, so it must not change between those
     * two points.
     */
    private File cropFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        userId = getIntent().getIntExtra("uid", 0);
        initViews();
        // No direct loadPhotos call is made here; the first page arrives through the layout's
        // onRefresh callback once refreshing starts.
        swipeLayout.setRefreshing(true);
    }

    /**
     * For the owner's album, appends the placeholder item flagged with setAddBtn(true) and shows
     * Edit only when real photos exist; for anyone else both edit buttons are hidden and no
     * placeholder is added. Example: owner with 0 photos → Edit hidden, list becomes [add]; owner
     * with 5 photos → Edit shown, list has 6 items.
     */
    private void addAddButton(){
        if(userId == UserSession.getInstance().getUserId()){
            // The size is read before the placeholder is appended, and callers clear or strip the
            // old placeholder first, so this counts only real photos.
            if(photoList.size() == 0){
                editButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
            }else {
                editButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            }
            PhotoListRsq.DataBean.ListBean item = new PhotoListRsq.DataBean.ListBean();
            item.setAddBtn(true);

            photoList.add(item);
        }else {
            editButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        editButton = (TextView)findViewById(R.id.edit_btn);
        finishButton = (TextView)findViewById(R.id.finish_btn);
        gridView = (GridView)findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        Button backButton = (Button)findViewById(R.id.back_btn);

        photoAdapter = new PhotoAdapter(this, photoList);
        gridView.setAdapter(photoAdapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load-more starts only when scrolling stops with the last cell visible and
                    // the grid cannot scroll further down; setting the load-more spinner leads the
                    // layout to call onLoadMore.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多
                        if(!ViewCompat.canScrollVertically(view, 1)){
                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoListActivity.this, PhotoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The grid position is used directly as the list index, which lines up because the
                // adapter shows photoList in order, placeholder included.
                bundle.putInt("index", position);
                // The whole list, including the placeholder on the owner's album, is passed; the
                // cast relies on photoList being an ArrayList.
                bundle.putSerializable("list", (Serializable) photoList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);

                // Every item, placeholder included, gets the delete flag; the adapter decides how
                // each one is drawn.
                for (int i=0; i<photoList.size(); i++){
                    photoList.get(i).setShowDeleteBtn(true);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);

                for (int i=0; i<photoList.size(); i++){
                    photoList.get(i).setShowDeleteBtn(false);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });

        // The adapter calls this when the placeholder cell is tapped.
        photoAdapter.setAddClickListener(new PhotoAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                showPickDialog();
            }
        });
    }

    //选择图片后，获取图片的路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes must match those passed to startActivityForResult: 1 gallery pick, 2 crop,
        // 3 camera.
        switch (requestCode) {
            case 1: // 从相册选择
                // A cancelled pick returns no data, so nothing happens; otherwise the chosen
                // image's Uri is cropped.
                if(data!=null) {
                    cropImage(data.getData());
                }
                break;
            case 2: // 裁剪完成
                // The cropped image is read from cropFile, which the crop intent wrote via its
                // "output" extra, not from the returned data.
                if(data!=null) {
                    uploadPhoto(cropFile);
                }
                break;
            case 3: // 拍照完成
                // The camera writes straight to cameraFile through EXTRA_OUTPUT and may return
                // null data, so success is judged by resultCode instead.
                if (resultCode == RESULT_OK) {
                    cropImage(Uri.fromFile(cameraFile));
                }
                break;
        }
        // The super call comes after handling, for every request code including unrelated ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the system crop action at a 9:16 aspect with 720×1280 JPEG output (720/1280 =
     * 9/16); "return-data" false makes the result arrive as the file named by "output" rather than
     * as a bitmap in the result intent.
     */
    private void cropImage(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 9);
        intent.putExtra("aspectY", 16);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 1280);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        String imageName = PrefsHelper.createImageFileName();
        imageDir.mkdirs();
        // A fresh file name is made per crop, so earlier crops are not overwritten.
        cropFile = new File(imageDir, imageName);
        intent.putExtra("output", Uri.fromFile(cropFile));
        startActivityForResult(intent, 2);
    }

    /**
     * Sends a multipart POST with the session token as a form field and the file under field
     * "file" as image/jpeg; the loading dialog opened here is dismissed in both callbacks.
     */
    private void uploadPhoto(final File file){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getInstance().getSessionKey());

        ArrayList<String> files = new ArrayList<>();
        files.add(file.getPath());
        getLoadingDialog().showMessage("上传中...");
        HttpUploader.postMultipart(ApiUrls.photoAddUrl, "file", MediaType.parse("image/jpeg"), params, files, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The failure callback switches to the UI thread before touching the toast and
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(PhotoListActivity.this, "上传照片时发生错误");
                        getLoadingDialog().dismiss();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("state", "fail");
                        Analytics.onEventWithParams(PhotoListActivity.this, "add_photo", map);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                getLoadingDialog().dismiss();
                HeadRsq headRsq = new Gson().fromJson(response.body().string(), HeadRsq.class);
                // Only a status equal to "success" counts as success; a null or empty status takes
                // the failure branch.
                if(!CommonUtils.isEmpty(headRsq.getStatus()) && headRsq.getStatus().equals("success")){
                    // 上传成功
                    refreshHandler.sendEmptyMessage(0);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("state", "success");
                    Analytics.onEventWithParams(PhotoListActivity.this, "add_photo", map);
                }else {
                    CommonUtils.showToast(PhotoListActivity.this, "上传照片时发生错误");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("state", "fail");
                    Analytics.onEventWithParams(PhotoListActivity.this, "add_photo", map);
                }
            }
        });
    }

    /**
     * The dialog and its listener are created once on first use and reused on later taps.
     */
    private void showPickDialog(){
        if(pickDialog == null){
            pickDialog = new PhotoPickDialog(this);
            pickDialog.setPhotoPickListener(new PhotoPickDialog.PhotoPickListener() {
                @Override
                public void onPick(int resId) {
                    if(resId == R.id.btn_take_photo){
                        try {
                            // A new file name per capture keeps earlier shots intact.
                            String imageName = PrefsHelper.createImageFileName(); // 生成图片名字
                            imageDir.mkdirs();
                            cameraFile = new File(imageDir, imageName); // 调用相机拍照片，保存图片文件到指定文件夹

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(PhotoListActivity.this, "请在应用管理设置相机权限");
                        }
                    }else if(resId == R.id.btn_pick_photo){
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
        pickDialog.show();
    }

    /**
     * Fetches one page of userId's album with the session key; failure stops both spinners so the
     * user can retry and leaves currentPage unchanged.
     */
    private void loadPhotos(int page){
        ApiService.getPhotoList(this, UserSession.getInstance().getSessionKey(), userId, page, new PhotoListRsqListener() {
            @Override
            public void onSuccess(PhotoListRsq response) {
                onPhotosLoaded(response.getData().getList());
            }

            @Override
            public void onFailure(String msg) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                CommonUtils.showToast(PhotoListActivity.this, "获取相册失败");
            }
        });
    }

    /**
     * Created on the UI thread when the activity is built; any message, whatever its content, just
     * starts a refresh.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            swipeLayout.setRefreshing(true);
        }
    };

    /**
     * Whichever spinner is active decides between replacing and appending. Example for the owner:
     * refresh returns 10 → list is 10 photos + add = 11; load-more then returns 10 → placeholder
     * removed (10), 10 appended (20), addAddButton makes 21 and currentPage becomes 2.
     */
    private void onPhotosLoaded(List<PhotoListRsq.DataBean.ListBean> data){
        if(swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
            currentPage = 1;
            photoList.clear();
            photoList.addAll(data);
        }

        if(swipeLayout.isLoadingMore()){
            swipeLayout.setLoadingMore(false);
            currentPage ++;
            // 只有自己的相册末尾有添加按钮
            if(userId == UserSession.getInstance().getUserId()){
                // Drops the placeholder added after the previous load so new photos are appended
                // before it and only one placeholder remains.
                photoList.remove(photoList.size()-1);
            }
            photoList.addAll(data);
        }
        addAddButton();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded; currentPage itself only advances in
        // onPhotosLoaded.
        loadPhotos(currentPage+1);
    }

    @Override
    public void onRefresh() {
        loadPhotos(1);
    }
}
