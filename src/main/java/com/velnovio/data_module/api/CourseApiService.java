/*
 * Declares the app's HTTP API as a Retrofit interface in which every method is a POST, and every
 * result is an ApiResponse wrapping the entity the response is parsed into. Requests take one of
 * three shapes: form-encoded @Field pairs, a caller-built raw RequestBody, or no body at all. Each
 * method is a Kotlin suspend function as seen from Java. The trailing Continuation receives the
 * ApiResponse, and the Object return is either that value or the coroutine-suspended marker, so
 * Java callers cannot simply cast the return. The calls are independent of one another, and this
 * interface enforces no call order.
 */
package com.velnovio.data_module.api;

import com.velnovio.data_module.enitiy.AnswerCardResponse;
import com.velnovio.data_module.enitiy.AnswerSheetData;
import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.data_module.enitiy.ClassList;
import com.velnovio.data_module.enitiy.ClientConfig;
import com.velnovio.data_module.enitiy.ClientUrlConfig;
import com.velnovio.data_module.enitiy.CloudList;
import com.velnovio.data_module.enitiy.CloudMoveFilResponse;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseCard;
import com.velnovio.data_module.enitiy.CourseList;
import com.velnovio.data_module.enitiy.CourseMemberList;
import com.velnovio.data_module.enitiy.CourseThemeList;
import com.velnovio.data_module.enitiy.CourseTool;
import com.velnovio.data_module.enitiy.MarkImportantData;
import com.velnovio.data_module.enitiy.MarkImportantList;
import com.velnovio.data_module.enitiy.MoveCloudFolderResponse;
import com.velnovio.data_module.enitiy.OrgData;
import com.velnovio.data_module.enitiy.PhotoUpload;
import com.velnovio.data_module.enitiy.ReplayReport;
import com.velnovio.data_module.enitiy.SearchCloudFileResponse;
import com.velnovio.data_module.enitiy.UpdateCloudCourseware;
import com.velnovio.data_module.enitiy.UploadCloudFileResponse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.enitiy.UserPermissionInfo;
import com.velnovio.data_module.enitiy.VersionUpdate;
import com.velnovio.model.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CourseApiService {
    @FormUrlEncoded
    @POST("/user/auth/login/msg")
    Object loginByMsgCode(
        @Field("phone") String phone,
        @Field("code") String code,
        kotlin.coroutines.Continuation<? super ApiResponse<UserInfo>> continuation
    );


    /**
     * Same form shape as the code login but sends the password as pwd; both resolve to
     * ApiResponse<UserInfo>, so callers can handle either login alike.
     */
    @FormUrlEncoded
    @POST("/user/auth/login/pwd")
    Object loginByPassword(
        @Field("phone") String phone,
        @Field("pwd") String pwd,
        kotlin.coroutines.Continuation<? super ApiResponse<UserInfo>> continuation
    );

    /**
     * Third login variant, posting phone with a token field in place of code or pwd, and returning
     * the same ApiResponse<UserInfo> as the other two.
     */
    @FormUrlEncoded
    @POST("/user/auth/login/token")
    Object loginByToken(
        @Field("phone") String phone,
        @Field("token") String token,
        kotlin.coroutines.Continuation<? super ApiResponse<UserInfo>> continuation
    );

    /**
     * Takes no arguments and is not form-encoded, so Retrofit sends the POST with an empty body;
     * no parameter names the user, and the response again carries UserInfo.
     */
    @POST("/user/auth/keepalive")
    Object keepAlive(kotlin.coroutines.Continuation<? super ApiResponse<UserInfo>> continuation);

    /**
     * bizType is passed as-is as a string field; verifyMsgCode below posts the same phone and
     * biz_type pair plus the code, and both return an untyped ApiResponse<Object>.
     */
    @FormUrlEncoded
    @POST("/user/auth/msg/code")
    Object sendMsgCode(
        @Field("phone") String phone,
        @Field("biz_type") String bizType,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/user/auth/msg/code/verify")
    Object verifyMsgCode(
        @Field("phone") String phone,
        @Field("code") String code,
        @Field("biz_type") String bizType,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/user/auth/reset/pwd")
    Object resetPassword(
        @Field("phone") String phone,
        @Field("code") String code,
        @Field("pwd") String pwd,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Only code is posted; unlike the other code-based calls there is no phone field, so no
     * parameter names the account.
     */
    @FormUrlEncoded
    @POST("/user/auth/unregist")
    Object unregisterUser(
        @Field("code") String code,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("/user/org/list")
    Object getOrgList(kotlin.coroutines.Continuation<? super ApiResponse<OrgData>> continuation);

    /**
     * orgId is a primitive int, so it is always sent, 0 included.
     */
    @FormUrlEncoded
    @POST("/user/org/update")
    Object updateOrg(
        @Field("org_id") int orgId,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("/user/photo/upload")
    Object uploadPhoto(
        @Header("X-Key-Filekey") String key,
        @Body RequestBody file,
        kotlin.coroutines.Continuation<? super ApiResponse<PhotoUpload>> continuation
    );

    @FormUrlEncoded
    @POST("/user/update")
    Object updateUser(
        @Field("nick_name") String nickName,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Bodyless POST returning ConnectCourse, the same type the room connect, connect check and
     * record-info calls yield.
     */
    @POST("/course/create")
    Object createCourse(kotlin.coroutines.Continuation<? super ApiResponse<ConnectCourse>> continuation);

    @FormUrlEncoded
    @POST("/course/finish")
    Object finishCourse(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * connectCourseRoom and joinCourseRoom post to the same path and differ only in the field they
     * fill: this one sends invitation_code, the next sends course_id, and checkCourseConnect sends
     * both.
     */
    @FormUrlEncoded
    @POST("/course/room/connect")
    Object connectCourseRoom(
        @Field("invitation_code") String invitationCode,
        kotlin.coroutines.Continuation<? super ApiResponse<ConnectCourse>> continuation
    );

    /**
     * Same endpoint as connectCourseRoom, identified by course_id instead of an invitation code.
     */
    @FormUrlEncoded
    @POST("/course/room/connect")
    Object joinCourseRoom(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<ConnectCourse>> continuation
    );

    @FormUrlEncoded
    @POST("/course/room/connect/check")
    Object checkCourseConnect(
        @Field("course_id") String courseId,
        @Field("invitation_code") String invitationCode,
        kotlin.coroutines.Continuation<? super ApiResponse<ConnectCourse>> continuation
    );

    @POST("/course/room/echo/report")
    Object reportRoomEcho(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/record/info")
    Object getCourseRecordInfo(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<ConnectCourse>> continuation
    );

    @POST("/course/praise/give")
    Object givePraise(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/member/list")
    Object getCourseMemberList(
        @Field("course_id") String courseId,
        @Field("uid") Integer uid,
        kotlin.coroutines.Continuation<? super ApiResponse<CourseMemberList>> continuation
    );

    /**
     * The result nests BaseResponse inside ApiResponse, as deleteCourseMark and updateCourseMark
     * also do.
     */
    @FormUrlEncoded
    @POST("/course/member/notify")
    Object notifyCourseMember(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<BaseResponse>> continuation
    );

    /**
     * All three fields are always sent; operate_type is an int code chosen by the caller and
     * passed through unchanged.
     */
    @FormUrlEncoded
    @POST("/course/courseware/update")
    Object updateCourseware(
        @Field("operate_type") int operateType,
        @Field("course_id") String courseId,
        @Field("file_id") int fileId,
        kotlin.coroutines.Continuation<? super ApiResponse<UpdateCloudCourseware>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool")
    Object getCourseTool(
        @Field("course_id") String courseId,
        @Field("student_key") String studentKey,
        kotlin.coroutines.Continuation<? super ApiResponse<CourseTool>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/destroy")
    Object destroyCourseTool(
        @Field("course_id") String courseId,
        @Field("tool_type") int toolType,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/user/pick")
    Object pickToolUser(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/counter/start")
    Object startCounter(
        @Field("course_id") String courseId,
        @Field("counter_value") int counterValue,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/dice/start")
    Object startDice(
        @Field("course_id") String courseId,
        @Field("dice_value") int diceValue,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/buzzer/commit")
    Object commitBuzzer(
        @Field("course_id") String courseId,
        @Field("user_role") int userRole,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/buzzer/choice")
    Object chooseBuzzer(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/sheet/start")
    Object startAnswerSheet(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/sheet/info")
    Object getAnswerSheetInfo(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<AnswerSheetData>> continuation
    );

    /**
     * Starting a sheet posts only course_id as a form, but ending one takes a caller-built body,
     * so whatever closes the sheet is serialized by the caller.
     */
    @POST("/course/tool/sheet/end")
    Object endAnswerSheet(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Card preparation and commit both take raw bodies, while fetching the card between them is a
     * plain form call keyed by course_id and uid.
     */
    @POST("/course/tool/card/prepare")
    Object prepareCourseCard(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    @FormUrlEncoded
    @POST("/course/tool/card/info")
    Object getCourseCard(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<CourseCard>> continuation
    );

    @POST("/course/tool/card/commit")
    Object commitCourseCard(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * No leading slash, so Retrofit resolves this path against the base URL's own path rather than
     * from the host root, unlike the slash-prefixed paths here; the two agree only when the base
     * URL has no path segments.
     */
    @FormUrlEncoded
    @POST("course/tool/card/answer/list")
    Object getAnswerCardList(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<AnswerCardResponse>> continuation
    );

    /**
     * Same path as getAnswerCardList with sequence and start added; calling the shorter method
     * leaves both fields out of the form entirely rather than sending defaults.
     */
    @FormUrlEncoded
    @POST("course/tool/card/answer/list")
    Object getAnswerCardListBySequence(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        @Field("sequence") int sequence,
        @Field("start") int start,
        kotlin.coroutines.Continuation<? super ApiResponse<AnswerCardResponse>> continuation
    );

    /**
     * All three values are ints and always posted; replay_progress and replay_id are passed as
     * given, with no range check here.
     */
    @FormUrlEncoded
    @POST("/course/replay/report")
    Object reportReplayProgress(
        @Field("course_id") String courseId,
        @Field("replay_progress") int replayProgress,
        @Field("replay_id") int replayId,
        kotlin.coroutines.Continuation<? super ApiResponse<ReplayReport>> continuation
    );

    /**
     * type and offset are always sent, but categoryType is boxed, so null drops category_type from
     * the form: getCourseList(1, 20, null) posts only type=1 and offset=20.
     */
    @FormUrlEncoded
    @POST("/course/list")
    Object getCourseList(
        @Field("type") int type,
        @Field("offset") int offset,
        @Field("category_type") Integer categoryType,
        kotlin.coroutines.Continuation<? super ApiResponse<CourseList>> continuation
    );

    @POST("/user/permission/info")
    Object getUserPermissionInfo(kotlin.coroutines.Continuation<? super ApiResponse<UserPermissionInfo>> continuation);

    /**
     * Also written without a leading slash, so it resolves relative to the base URL's path like
     * the answer card list calls.
     */
    @FormUrlEncoded
    @POST("course/theme/list")
    Object getCourseThemeList(
        @Field("course_id") String courseId,
        kotlin.coroutines.Continuation<? super ApiResponse<CourseThemeList>> continuation
    );

    /**
     * Client config and client URL config both take a caller-built body, while the upgrade check
     * between them sends an empty POST.
     */
    @POST("/client/config")
    Object getClientConfig(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<ClientConfig>> continuation
    );

    @POST("/client/upgrade/check")
    Object checkUpgrade(kotlin.coroutines.Continuation<? super ApiResponse<VersionUpdate>> continuation);

    @POST("/client/url/config")
    Object getClientUrlConfig(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<ClientUrlConfig>> continuation
    );

    /**
     * key is form-encoded into the body, so spaces and non-ASCII search text are URL-encoded by
     * Retrofit instead of appearing in the URL.
     */
    @FormUrlEncoded
    @POST("/resource/netdisk/search")
    Object searchCloudFile(
        @Field("key") String key,
        @Field("public_mode") int publicMode,
        kotlin.coroutines.Continuation<? super ApiResponse<SearchCloudFileResponse>> continuation
    );

    @POST("/resource/netdisk/del")
    Object deleteCloudFile(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * dir_id and public_mode are the same int pair used by getMoveCloudFolders, so the browse and
     * move-target listings are requested with identical fields.
     */
    @FormUrlEncoded
    @POST("/resource/netdisk/dir/cd")
    Object enterCloudDir(
        @Field("dir_id") int dirId,
        @Field("public_mode") int publicMode,
        kotlin.coroutines.Continuation<? super ApiResponse<CloudList>> continuation
    );

    @FormUrlEncoded
    @POST("/resource/netdisk/dir/create")
    Object createCloudDir(
        @Field("dir_id") int dirId,
        @Field("dir_name") String dirName,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Posts only metadata as form fields, no file bytes; fileSize is a long, so sizes past the int
     * limit of 2,147,483,647 bytes, such as 3,221,225,472 for 3 GB, post without overflow.
     */
    @FormUrlEncoded
    @POST("/resource/netdisk/file/upload")
    Object uploadCloudFile(
        @Field("dir_id") int dirId,
        @Field("file_name") String fileName,
        @Field("file_md5") String fileMd5,
        @Field("file_size") long fileSize,
        kotlin.coroutines.Continuation<? super ApiResponse<UploadCloudFileResponse>> continuation
    );

    /**
     * The move request is a caller-built body, unlike rename and create-dir, which use form
     * fields.
     */
    @POST("/resource/netdisk/move")
    Object moveCloudFile(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<CloudMoveFilResponse>> continuation
    );

    @FormUrlEncoded
    @POST("/resource/netdisk/move/list")
    Object getMoveCloudFolders(
        @Field("dir_id") int dirId,
        @Field("public_mode") int publicMode,
        kotlin.coroutines.Continuation<? super ApiResponse<MoveCloudFolderResponse>> continuation
    );

    /**
     * type and id are ints and always sent; name is the new string, and a null name would be
     * dropped from the form.
     */
    @FormUrlEncoded
    @POST("/resource/netdisk/rename")
    Object renameCloudFile(
        @Field("type") int type,
        @Field("id") int id,
        @Field("name") String name,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * The batch is one caller-built RequestBody, so how many events go into a single request is
     * decided by the caller.
     */
    @POST("/event/report/batch")
    Object reportEventBatch(
        @Body RequestBody body,
        kotlin.coroutines.Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * snapshotUrl is a String, so a null value is left out of the form rather than sent empty;
     * updateCourseMark below behaves the same way.
     */
    @FormUrlEncoded
    @POST("/course/mark/create")
    Object createCourseMark(
        @Field("course_id") String courseId,
        @Field("mark_type") int markType,
        @Field("snapshot_url") String snapshotUrl,
        kotlin.coroutines.Continuation<? super ApiResponse<MarkImportantData>> continuation
    );

    @FormUrlEncoded
    @POST("/course/mark/delete")
    Object deleteCourseMark(
        @Field("course_id") String courseId,
        @Field("id") int id,
        kotlin.coroutines.Continuation<? super ApiResponse<BaseResponse>> continuation
    );

    @FormUrlEncoded
    @POST("/course/mark/list")
    Object getCourseMarkList(
        @Field("course_id") String courseId,
        @Field("uid") int uid,
        kotlin.coroutines.Continuation<? super ApiResponse<MarkImportantList>> continuation
    );

    @FormUrlEncoded
    @POST("/course/mark/update")
    Object updateCourseMark(
        @Field("course_id") String courseId,
        @Field("id") int id,
        @Field("snapshot_url") String snapshotUrl,
        kotlin.coroutines.Continuation<? super ApiResponse<BaseResponse>> continuation
    );

    /**
     * Unlike the other list calls, the class list takes a caller-built RequestBody, so its filters
     * are not fixed by this signature.
     */
    @POST("/class/list")
    Object getClassList(@Body RequestBody body, kotlin.coroutines.Continuation<? super ApiResponse<ClassList>> continuation);
}
