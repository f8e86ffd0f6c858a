/*
 * Declares one callback interface per kind of server call, all with the same two-method shape.
 * onSuccess receives the decoded response object of one rsq type, and onFailure receives an error
 * message as a plain string. The interfaces are nested in one holder class, so callers name them
 * as Listeners.XxxListener. Interfaces whose success type is the shared BaseRsq get only that base
 * response, while the others name a dedicated rsq class.
 */
package com.ralreno.yrkj.api;

import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.rsq.CheckSignRsq;
import com.ralreno.yrkj.rsq.CityLocalRsq;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.rsq.CommentListRsq;
import com.ralreno.yrkj.rsq.FateRsq;
import com.ralreno.yrkj.rsq.GifListRsq;
import com.ralreno.yrkj.rsq.GifRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.ModelRsq;
import com.ralreno.yrkj.rsq.MyDetailRsq;
import com.ralreno.yrkj.rsq.MyFollowRsq;
import com.ralreno.yrkj.rsq.OnlineParamRsq;
import com.ralreno.yrkj.rsq.PasswordModifyRsq;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.rsq.RadarRsq;
import com.ralreno.yrkj.rsq.RankRsq;
import com.ralreno.yrkj.rsq.RongTokenRsq;
import com.ralreno.yrkj.rsq.SayHiRsq;
import com.ralreno.yrkj.rsq.SendGifRsq;
import com.ralreno.yrkj.rsq.StartLogoRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.rsq.UserDetailRsq;
import com.ralreno.yrkj.rsq.VideoDetailRsq;
import com.ralreno.yrkj.rsq.VisitCountRsq;
import com.ralreno.yrkj.rsq.WhoSeeMeRsq;

//统一回调类
public class Listeners {

    /**
     * onFailure carries only a message string, so no status code or exception object reaches the
     * implementer; anything more has to come through the success object.
     */
    public interface LoginRsqListener {
        void onSuccess(LoginRsq response);

        void onFailure(String errorMsg);
    }

    public interface FateRsqListener {
        void onSuccess(FateRsq response);

        void onFailure(String errorMsg);
    }

    public interface RankRsqListener {
        void onSuccess(RankRsq response);

        void onFailure(String errorMsg);
    }

    public interface CityRsqListener {
        void onSuccess(CityRsq response);

        void onFailure(String errorMsg);
    }

    public interface SayHiRsqListener {
        void onSuccess(SayHiRsq response);

        void onFailure(String errorMsg);
    }

    public interface UserDetailRsqListener {
        void onSuccess(UserDetailRsq response);

        void onFailure(String errorMsg);
    }

    public interface PhotoListRsqListener {
        void onSuccess(PhotoListRsq response);

        void onFailure(String errorMsg);
    }

    public interface RongTokenRsqListener {
        void onSuccess(RongTokenRsq response);

        void onFailure(String errorMsg);
    }

    public interface CommentListRsqListener {
        void onSuccess(CommentListRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * Takes BaseRsq rather than a dedicated type, so an implementer sees only the fields BaseRsq
     * declares. The same holds for every other interface below that is typed on BaseRsq.
     */
    public interface SendCommentListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface WhoSeeMeRsqListener {
        void onSuccess(WhoSeeMeRsq response);

        void onFailure(String errorMsg);
    }

    public interface DeletePhotoListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface MyDetailRsqListener {
        void onSuccess(MyDetailRsq response);

        void onFailure(String errorMsg);
    }

    public interface UpdateItemListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface AccountRsqListener {
        void onSuccess(AccountRsq response);

        void onFailure(String errorMsg);
    }

    public interface CheckSignRsqListener {
        void onSuccess(CheckSignRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * Kept separate from CheckSignRsqListener: a check result arrives as CheckSignRsq, while a
     * score result is typed only as BaseRsq.
     */
    public interface SignScoreListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface LogoutListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * Unlike UpdateItemListener, a password change is delivered as PasswordModifyRsq rather than
     * BaseRsq.
     */
    public interface PasswordModifyRsqListener {
        void onSuccess(PasswordModifyRsq response);

        void onFailure(String errorMsg);
    }

    public interface VideoDetailRsqListener {
        void onSuccess(VideoDetailRsq response);

        void onFailure(String errorMsg);
    }

    public interface SysParamRsqListener {
        void onSuccess(SysParamRsq response);

        void onFailure(String errorMsg);
    }

    public interface VisitCountRsqListener {
        void onSuccess(VisitCountRsq response);

        void onFailure(String errorMsg);
    }

    public interface SendMessageListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface OnlineParamRsqListener {
        void onSuccess(OnlineParamRsq response);

        void onFailure(String errorMsg);
    }

    public interface FollowListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface MyFollowRsqListener {
        void onSuccess(MyFollowRsq response);

        void onFailure(String errorMsg);
    }

    public interface BroadcastListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface ReportListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * CityLocalRsqListener and CityRsqListener take different response classes, so an
     * implementation of one cannot be passed where the other is expected, even though their
     * methods share names.
     */
    public interface CityLocalRsqListener {
        void onSuccess(CityLocalRsq response);

        void onFailure(String errorMsg);
    }

    public interface RadarRsqListener {
        void onSuccess(RadarRsq response);

        void onFailure(String errorMsg);
    }

    public interface BottleRsqListener {
        void onSuccess(BottleRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * Typed on BaseRsq, unlike BottleRsqListener above, so no BottleRsq is handed to this
     * callback.
     */
    public interface ThrowBottleListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * GifRsqListener, SendGifRsqListener and GifListRsqListener each bind to a separate rsq class,
     * so an implementer must pick the interface that matches the response class being decoded.
     */
    public interface GifRsqListener {
        void onSuccess(GifRsq response);

        void onFailure(String errorMsg);
    }

    public interface SendGifRsqListener {
        void onSuccess(SendGifRsq response);

        void onFailure(String errorMsg);
    }

    public interface BindMobileListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    public interface GifListRsqListener {
        void onSuccess(GifListRsq response);

        void onFailure(String errorMsg);
    }

    public interface ModelRsqListener {
        void onSuccess(ModelRsq response);

        void onFailure(String errorMsg);
    }

    public interface ForbidVideoListener {
        void onSuccess(BaseRsq response);

        void onFailure(String errorMsg);
    }

    /**
     * Like every interface here, it declares no default methods, so implementers must supply both
     * onSuccess and onFailure, even if one body is left empty.
     */
    public interface StartLogoRsqListener {
        void onSuccess(StartLogoRsq response);

        void onFailure(String errorMsg);
    }
}
