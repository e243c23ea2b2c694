/*
 * Shows the signed-in user's account, nickname, point totals and avatar, and lets the user change
 * the avatar. Stored preference values UID, userName, UName and HeadImg fill the view first, and
 * each onResume refreshes the texts from GetUserInfoByUID. Changing the avatar runs as a chain of
 * activity results: the picker activity leads to the camera or the gallery, then to a square crop.
 * The cropped bitmap is then written to a file, uploaded, saved as HeadImg on the server and in
 * preferences, and announced to every chat contact through upDateMessage.
 */
package com.valvivia.zhijia.frg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.CJJLActivity;
import com.valvivia.zhijia.MenuActivity2;
import com.valvivia.zhijia.R;
import com.valvivia.zhijia.SelectPicPopupWindow;
import com.valvivia.zhijia.XGMMActivity;
import com.valvivia.zhijia.utils.PictureUtil;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import calmefen.zhijia.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 我的界面
 */
public class PersonalFragment extends Fragment {
    /* 头像文件 */
    private static final String IMAGE_FILE_NAME = "userHead.jpg";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * REQUEST_CODE, PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT are distinct request codes, so
     * onActivityResult can tell each step of the avatar flow apart; NONE is compared with the
     * result code, not the request code.
     */
    private static final int REQUEST_CODE = 1;
    public static final int NONE = 5;
    public static final int PHOTOHRAPH = 2;// 拍照
    public static final int PHOTOZOOM = 3; // 缩放
    public static final int PHOTORESOULT = 4;// 结果
    private ImageView userHead;
    private TextView wdzh;
    private TextView nc;
    private TextView jfzs;
    private TextView mqjf;
    private RelativeLayout re_back,re_dhjl,re_xgtx,re_xgmm;
    String headUrl;
    /**
     * Holds the last cropped and scaled avatar, which is shown in the view and written to disk
     * before upload.
     */
    private Bitmap bitmap_new = null;
    private MenuActivity2 mActivity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MenuActivity2; any other activity fails this cast when the fragment
        // is attached.
        mActivity=(MenuActivity2) activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grzx_layout, null);
        initView(view);
        return view;
    }
    private void initView(View view) {
        userHead=(ImageView) view.findViewById(R.id.userhead);
        re_back=(RelativeLayout) view.findViewById(R.id.re_bk);
        // The back row is hidden here, though its click listener is still registered below.
        re_back.setVisibility(View.GONE);
        re_dhjl=(RelativeLayout) view.findViewById(R.id.re_dhjl);
        re_xgtx=(RelativeLayout) view.findViewById(R.id.re_xgtx);
        re_xgmm=(RelativeLayout) view.findViewById(R.id.re_xgmm);
        wdzh=(TextView) view.findViewById(R.id.tv_wdzh);
        nc=(TextView) view.findViewById(R.id.tv_wdnc);
        jfzs=(TextView) view.findViewById(R.id.tv_jfzs);
        mqjf=(TextView) view.findViewById(R.id.tv_mqjf);
        re_back.setOnClickListener(mClickListener);
        re_dhjl.setOnClickListener(mClickListener);
        re_xgtx.setOnClickListener(mClickListener);
        re_xgmm.setOnClickListener(mClickListener);
        wdzh.setText(SharedPreUtils.getInfo(mActivity, "userName"));
        headUrl = SharedPreUtils.getInfo(mActivity,"HeadImg");
        Log.i("info","headurl"+headUrl);
        // With no stored URL the bundled default image is shown; otherwise BitmapUtils loads the
        // image from the stored URL into userHead.
        if (headUrl.equals("")){
            userHead.setImageResource(R.drawable.touxiang);
        }else {
            BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
            bitmapUtils.display(userHead,headUrl);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.re_bk:
                    mActivity.finish();
                    break;
                case R.id.re_dhjl:
                    mActivity.startActivity(new Intent(mActivity, CJJLActivity.class));
                    break;
                case R.id.re_xgtx:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SelectPicPopupWindow.class);
                    // Started from the fragment rather than mActivity, so the result comes back to
                    // this fragment's onActivityResult with REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.re_xgmm:
                    mActivity.startActivity(new Intent(mActivity, XGMMActivity.class));
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the point totals and nickname are refreshed each time the
        // fragment returns to the foreground.
        download();
    }

    private void download(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "GetUserInfoByUID");
        params.addBodyParameter("UID", SharedPreUtils.getInfo(mActivity, "UID"));
        HttpUtils api = new HttpUtils();
        api.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson =new Gson();
                // The whole response body is parsed as a single UserInfo JSON object.
                UserInfo info = gson.fromJson(responseInfo.result,UserInfo.class);
                jfzs.setText(info.getZJFCount());
                mqjf.setText(info.getDJFCount());
                nc.setText(info.getUName());
                // If the nickname or avatar URL differs from the stored copy, contacts are
                // notified and the stored copy is updated, so the same change triggers no second
                // notification on later resumes. When both values differ, upDateMessage runs
                // twice.
                if (!info.getUName().equals(SharedPreUtils.getInfo(mActivity,"UName"))){
                    upDateMessage();
                    SharedPreUtils.setInfo(mActivity,"UName",info.getUName());
                }
                if (!info.getHeadImg().equals(SharedPreUtils.getInfo(mActivity,"HeadImg"))){
                    upDateMessage();
                    SharedPreUtils.setInfo(mActivity,"HeadImg",info.getHeadImg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    private void startPhotoZoom(Uri uri) {

        // Requests a square 1:1 crop scaled to 300 by 300 pixels. return-data true makes the
        // cropped bitmap come back in the result extras under "data", which the PHOTORESOULT
        // branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }

    private void upload(File file){
        RequestParams params = new RequestParams();
        // The image file is sent as the body field named file.
        params.addBodyParameter("file",file);
        HttpUtils api = new HttpUtils();
        api.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx/UplodFile", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String imgUrl = responseInfo.result;
                // Any response other than the literal "4004" is treated as the new image URL and
                // passed to updateHead.
                if (!imgUrl.equals("4004")){
                    updateHead(imgUrl);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A NONE result code ends handling at once, whatever the request code.
        if (resultCode == NONE)
            return;

        // 选择拍照或相册
        if (requestCode == REQUEST_CODE && resultCode == 1) {

            // The picker activity reports its choice in the back extra: 2 opens the camera, 1
            // opens the gallery, and the default -2 or any other value starts nothing.
            int i = data.getIntExtra("back", -2);
            Log.i("====i==", String.valueOf(i));
            if (i == 2) {
                // The camera writes its full-size photo to userHead.jpg in the external storage
                // root, which the PHOTOHRAPH branch later crops.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                System.out.println("============="+Environment
                        .getExternalStorageDirectory());
                startActivityForResult(intent, PHOTOHRAPH);

            } else if (i == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
            }

        }

        // Placed before the null check below, so the crop still starts when the camera returns no
        // result Intent; the photo is read from the file given as EXTRA_OUTPUT.
        if (requestCode == PHOTOHRAPH && resultCode == Activity.RESULT_OK) {
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/" + IMAGE_FILE_NAME);

            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;
        // For the gallery, the chosen image's Uri from the result is passed straight to the crop.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }

        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();

            if (extras != null) {

                // The cropped bitmap is scaled by PictureUtil.imageZoom with 15 before it is shown
                // and saved.
                bitmap_new = PictureUtil.imageZoom(
                        (Bitmap) extras.getParcelable("data"), 15);
                userHead.setImageBitmap(bitmap_new);
                // Saved under a separate zoom-prefixed name, so the camera's userHead.jpg is not
                // overwritten; JPEG quality 100 is the highest setting.
                File file = new File(Environment.getExternalStorageDirectory()+"/zoom"+IMAGE_FILE_NAME);
                try {
                    // The upload starts only after compress returns and the file is closed. If the file
                    // cannot be opened or written, the upload is skipped and only the trace is printed.
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap_new.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    upload(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Stores the uploaded URL as the user's HeadImg, and only a "2002" response counts as success.
     * On success the URL is saved locally before contacts are notified, so the next onResume finds
     * no difference and does not notify again.
     */
    private void updateHead(final String imgurl){
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "UpdateUserInfo");
        params.addBodyParameter("HeadImg",imgurl);
        params.addBodyParameter("UID",SharedPreUtils.getInfo(mActivity,"UID"));
        HttpUtils api = new HttpUtils();
        api.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result.equals("2002")){
                    Toast.makeText(mActivity,"头像修改成功！",Toast.LENGTH_SHORT).show();
                    SharedPreUtils.setInfo(mActivity,"HeadImg",imgurl);
                    upDateMessage();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //环信提示信息更改
    private void upDateMessage(){
        // Sends one CMD message carrying the shared "update" body to each contact name. The
        // callbacks are empty, so send results are ignored, and an EaseMobException thrown inside
        // the try stops any sends not yet made.
        try {
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            CmdMessageBody body = new CmdMessageBody("update");
            for (String username : usernames) {
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                // 设置消息接收方
                cmdMsg.setReceipt(username);
                // 增加消息体
                cmdMsg.addBody(body);
                EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

}
