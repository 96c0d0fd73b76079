/*
 * Serves the gift list and gift sending as network Observables, and turns a gift's zip into
 * unpacked local files. downloadGift checks when it is called whether the zip is on disk; if so, a
 * deferred check at subscription of its MD5 and unpacked file can answer status 2 with no request.
 * Otherwise download fetches the zip, writes it with writeResponseBodyToDisk, checks its MD5 and
 * unzips it, and reports the outcome as a GiftDownloadStatus.
 */
package com.obnotro.pure.http.net.impl;

import android.text.TextUtils;

import com.obnotro.pure.http.HttpManager;
import com.obnotro.pure.http.exception.ApiException;
import com.obnotro.pure.http.net.GiftSystemAPI;
import com.obnotro.pure.http.schedulers.ResponseTransformer;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.model.SendGiftRequest;
import com.obnotro.pure.model.response.GiftSystemResponse;
import com.obnotro.pure.model.response.SendGiftResponse;
import com.obnotro.pure.mvp.video.gift.GiftDownloadStatus;
import com.obnotro.pure.mvp.video.gift.GiftFilePath;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.FileUtils;
import com.obnotro.pure.utils.IOUtils;
import com.obnotro.pure.utils.MD5Utils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
*  gift list interface
*/
public class GiftSystemRepository implements GiftSystemAPI {


    @Override
    public Observable<GiftSystemResponse> fetchGiftList() {
        // A fresh API service is obtained on each call; like sendGift, the request passes through
        // ResponseTransformer.handleResult and then SchedulerProvider.applySchedulers.
        return HttpManager.createApiService().getGiftList()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }
 /*
        Send virtual gift
    */
    @Override
    public Observable<SendGiftResponse> sendGift(SendGiftRequest sendGiftRequest) {
        return HttpManager.createApiService().sendGift(sendGiftRequest)
                 .compose(ResponseTransformer.handleResult())
                 .compose(SchedulerProvider.applySchedulers());
    }


    /**
     * Streams the body to GIFT_ROOT_DIR + rid + "/" + rid + ".gift", so rid "r7" gives
     * root/r7/r7.gift, creating the folder first; an IOException escapes to the caller.
     */
    private static File writeResponseBodyToDisk(ResponseBody body, GiftSystemBean bean) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String filePath = bean.rid + ".gift";
            String parentPath = GiftFilePath.GIFT_ROOT_DIR + bean.rid + File.separator;
            File parentFile = new File(parentPath);
            IOUtils.createFolder(parentFile);
            File file = new File(parentFile, filePath);
            IOUtils.delFileOrFolder(file);
            // Copies in chunks of up to 8192 bytes; a short read writes only the bytes read, and
            // -1 marks the end of the stream.
            byte[] fileReader = new byte[8192];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);

            }
            outputStream.flush();
            return file;
        } finally {
            // Runs on success and failure alike, so both streams get closed whether or not the
            // copy finished.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    // Download the gift file, check its MD5 against the one from the server and unzip it

    private Observable<GiftDownloadStatus> download(GiftSystemBean bean) {
        // doOnSubscribe clears the whole folder for this rid at subscription, before the request,
        // so neither an old zip nor old unpacked files survive into a fresh download.
        return HttpManager.createApiService().downloadGiftRx(bean.url)
                .doOnSubscribe(disposable -> IOUtils.delFileOrFolder(GiftFilePath.GIFT_ROOT_DIR + bean.rid))
                .flatMap(responseBody -> {
                    GiftDownloadStatus giftDownloadStatus = new GiftDownloadStatus();
                    giftDownloadStatus.rid = bean.rid;
                    giftDownloadStatus.pos = bean.position;
                    // Writing happens inside flatMap, so a thrown IOException reaches the
                    // subscriber as onError rather than as a status.
                    File downloadFile = writeResponseBodyToDisk(responseBody, bean);
                    if (downloadFile != null) {
                        String fileMd5 = MD5Utils.getFileMD5(downloadFile.getAbsolutePath());
                        // Only a zip whose MD5 equals bean.md5 is unpacked, into the same rid
                        // folder that holds the zip.
                        if (TextUtils.equals(fileMd5, bean.md5)) {
                            if (FileUtils.unZipFromSDcard(downloadFile, GiftFilePath.GIFT_ROOT_DIR + bean.rid + File.separator)) {
                                // 2 marks a successful unzip; below, 1211 marks a failed unzip,
                                // 1212 an MD5 mismatch and 1213 no file, all emitted as normal
                                // items, not errors.
                                giftDownloadStatus.status = 2;
                               
                                return Observable.just(giftDownloadStatus);
                            } else {
                                giftDownloadStatus.status = 1211;
                                return Observable.just(giftDownloadStatus);
                            }
                        } else {
                            giftDownloadStatus.status = 1212;
                            return Observable.just(giftDownloadStatus);
                        }
                    } else {
                        giftDownloadStatus.status = 1213;
                        return Observable.just(giftDownloadStatus);
                    }
                });
    }

// A gift zip that exists is reused when its MD5 matches and the unpacked file exists; otherwise it is downloaded again.
      @Override
    public Observable<GiftDownloadStatus> downloadGift(GiftSystemBean bean) {
        // A null bean or empty url records the event and fails at once with ApiException(1214); no
        // file is touched.
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            Count.getInstance().onEvent("room_gift_zip_null_");
            return Observable.error(new ApiException(1214));
        }
        String zipPath=GiftFilePath.getActGiftPath(bean.rid);
        String gifPath=GiftFilePath.getActFilePath(bean.rid);
        // Without the zip the gift is downloaded at once; with it, its MD5 and the unpacked file
        // decide.
        boolean isZipExist=FileUtils.isExists(zipPath);
        // isZipExist is read when downloadGift is called, but the MD5 and unpacked-file checks are
        // deferred, so they see the disk as it is at subscription.
        if (isZipExist) {
            Observable<GiftDownloadStatus> observable=Observable.defer(() -> {
                // Example: zip present, MD5 equal and unpacked file present gives status 2 with no
                // request; an unequal MD5 or a missing unpacked file falls through to download,
                // which deletes the folder first.
                if(TextUtils.equals(MD5Utils.getFileMD5(zipPath), bean.md5)){
                    if(FileUtils.isExists(gifPath)){
                        GiftDownloadStatus giftDownloadStatus = new GiftDownloadStatus();
                        giftDownloadStatus.status = 2;
                        giftDownloadStatus.pos = bean.position;
                        giftDownloadStatus.rid = bean.rid;
                        return Observable.just(giftDownloadStatus);

                    }
                }
                return download(bean);
            });
            return  observable;

        }else {
            // No zip on disk, so the gift is fetched directly.
            return download(bean);
        }
    }

}
