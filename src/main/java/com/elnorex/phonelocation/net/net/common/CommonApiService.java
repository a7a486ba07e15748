/*
 * Declares the server's endpoints as Retrofit methods. Each is a POST whose request body is a DTO
 * serialized by the Gson converter set up in RetrofitUtils. Calls that report only a status return
 * ApiResponse; calls that send data back return DataResponse<T>, with PagedList wrapping paged
 * results. Most methods return the response type directly. rxFriendList returns an Observable, the
 * form that RetrofitUtils.request and requestData consume, and downloadFile returns a Call for the
 * raw response body. Both file uploads send a multipart request with a single part named file.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ChangePasswordDto;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.DownloadFileDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Instances come from RetrofitUtils.getService or getRetrofit, which resolve these paths against
 * the configured base URL and client.
 */
public interface CommonApiService {
    @POST("/xly/webcloud/user/register_by_sms_code")
    ApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto registerBySmsCodeDto);

    @POST("/xly/webcloud/user/register")
    ApiResponse register(@Body RegisterUserDto registerUserDto);

    /**
     * registerLogin and login take the same RegisterUserDto as register, but return a LoginVO
     * payload instead of a status only.
     */
    @POST("/xly/webcloud/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto registerUserDto);

    @POST("/xly/webcloud/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto registerUserDto);

    @POST("/xly/webcloud/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto changePasswordDto);

    @POST("/xly/webcloud/user/send_register_sms_code")
    ApiResponse sendSmsCode(@Body SendSmsCodeDto sendSmsCodeDto);

    /**
     * Returns a Boolean payload inside DataResponse rather than a status-only ApiResponse.
     */
    @POST("/xly/webcloud/config/is_city_free")
    DataResponse<Boolean> isCityFree(@Body IsCityFreeDto isCityFreeDto);

    /**
     * Posts the shared BaseDto and returns a map from String keys to String values.
     */
    @POST("/xly/webcloud/config/configs")
    DataResponse<Map<String,String>> config(@Body BaseDto baseDto);

    @POST("/xly/webcloud/user/delete_user_by_self")
    ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto deleteUserBySelfDto);

    /**
     * Also posts the bare BaseDto; the result is an unpaged list of UserFeatureVO.
     */
    @POST("/xly/webcloud/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto baseDto);

    /**
     * 获取地址时需要上传地址信息
     * @param addLocationDto
     * @return
     */
    @POST("/xly/webcloud/location/add_location")
    ApiResponse addLocation(@Body AddLocationDto addLocationDto);

    /**
     * askForFriendLocation and replyAskForFriendLocation each take their own DTO and return a
     * status only.
     */
    @POST("/xly/webcloud/location/ask_for_friend_location")
    ApiResponse askForFriendLocation(@Body AskForFriendLocationDto askForFriendLocationDto);

    /**
     * Like isCityFree, this wraps a single Boolean in DataResponse.
     */
    @POST("/xly/webcloud/location/is_user_location_shared")
    DataResponse<Boolean> isUserLocationShared(@Body IsUserLocationSharedDto isUserLocationSharedDto);

    /**
     * lastLocation and updateLocationTime post the same LastLocationDto to different paths; only
     * lastLocation returns a LocationHistory.
     */
    @POST("/xly/webcloud/location/last_location")
    DataResponse<LocationHistory> lastLocation(@Body LastLocationDto lastLocationDto);

    @POST("/xly/webcloud/location/reply_ask_for_friend_location")
    ApiResponse replyAskForFriendLocation(@Body ReplyAskForFriendLocationDto replyAskForFriendLocationDto);

    /**
     * The method name differs from its path segment, so search by path when matching this call to
     * server routes.
     */
    @POST("/xly/webcloud/location/set_sharing_my_location")
    ApiResponse setShareMyLocation(@Body SetSharingLocationDto setSharingLocationDto);

    @POST("/xly/webcloud/location/update_location_time")
    ApiResponse updateLocationTime(@Body LastLocationDto lastLocationDto);

    /**
     * Returns a PagedList of LocationHistory entries, so callers read the page from the
     * DataResponse payload.
     */
    @POST("/xly/webcloud/location/history")
    DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto queryLocationHistoryDto);

    /**
     * friendList and rxFriendList hit the same path with the same body and differ only in return
     * type. Only the Observable form can be passed to RetrofitUtils.requestData.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto friendListDto);


    @POST("/xly/webcloud/friend/friend_list")
    Observable<DataResponse<PagedList<UserVO>>> rxFriendList(@Body FriendListDto friendListDto);

    /**
     * Also posts a FriendListDto, but the page holds JPushBean records rather than UserVO.
     */
    @POST("/xly/webcloud/friend/request_list")
    DataResponse<PagedList<JPushBean>> getRequestAddList(@Body FriendListDto friendListDto);

    /**
     * requestFriend and isNotFriend share RequestFriendDto and both return a status only.
     */
    @POST("/xly/webcloud/friend/request_friend")
    ApiResponse requestFriend(@Body RequestFriendDto requestFriendDto);

    @POST("/xly/webcloud/friend/is_not_friend")
    ApiResponse isNotFriend(@Body RequestFriendDto requestFriendDto);

    /**
     * processRequest and deleteFriend each take their own DTO and return a status only.
     */
    @POST("/xly/webcloud/friend/process_request")
    ApiResponse processRequest(@Body ProcessRequestFriendDto processRequestDto);

    @POST("/xly/webcloud/friend/delete_friend")
    ApiResponse deleteFriend(@Body DeleteFriendDto deleteFriendDto);

    /**
     * 上传文件
     * @param file
     * @return
     */
    @Multipart
    @POST("/xly/webcloud/file/upload")
    DataResponse<Long> uploadFile(@Part(value = "file") MultipartBody.Part file);

    /**
     * 上传文件 （永久保存）
     * @param file
     * @return
     */
    @Multipart
    @POST("/xly/webcloud/file/upload_forever")
    DataResponse<Long> uploadFileForever(@Part(value = "file") MultipartBody.Part file);

    /**
     * 下载文件
     * @param dto
     * @return
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    /**
     * 新增设备用户
     * @param applicationDto
     * @return
     */
    @POST("/xly/webcloud/deviceuser/newuser")
    ApiResponse newDeviceUser(@Body ApplicationDto applicationDto);

    /**
     * The product and order calls each return a payload: a list of ProductVO here, then a
     * ConfirmOrderVO and an OrderVO.
     */
    @POST("/xly/webcloud/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto productListDto);

    /**
     * confirmOrder posts a ConfirmOrderDto and returns the ConfirmOrderVO inside DataResponse.
     */
    @POST("/xly/webcloud/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto confirmOrderDto);

    /**
     * orderStatus posts an OrderStatusDto and returns the OrderVO inside DataResponse.
     */
    @POST("/xly/webcloud/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto orderStatusDto);
}
