/*
 * Paged user list whose SingleChatBean entries can be passed between Android components as
 * Parcelables and shown in a multi-type list. Equality and hashing use only aid, so two beans with
 * the same aid count as one in sets and maps even when other fields differ. Only some fields go
 * into the Parcel, so a bean rebuilt from one loses the rest.
 */
package com.obnotro.pure.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class UserListResponse {

    /**
     * 用户列表
     */
    public List<SingleChatBean> list;

    /**
     * 是否有下一页	 boolean	false
     */
    @SerializedName("next_page")
    public boolean nextPage;

    /**
     * writeToParcel and the Parcel constructor must list fields in the same order and with the
     * same types, or values shift into the wrong fields.
     */
    public static class SingleChatBean implements Parcelable, MultiItemEntity {

        /**
         * 用户ID
         */
        public String aid;

        /**
         * 用户名
         */
        public String name;

        /**
         * 用户头像
         */
        public String head;

        /**
         * 用户国家
         */
        public String country;
        /**
         * 年龄
         */
        public String age;
        /**
         * 是否是新用户(绿色提示)
         */
        public boolean is_new;
        /**
         * 用户简介
         */
        public String desc;
        /**
         * 用户性别 1 男 2 女 3 其他
         */
        public int gender = 1;

        public int status;

        /**
         * 用户粉丝数量
         */
        public int eoFollowed;

        /**
         * 用户标签
         */
        public String tag;

        public boolean isManToChaCha;
        /**
         * 是否可以聊天
         */
        @SerializedName("m_left")
        public int is_available;

        public boolean isPremium;//是否是VIP会员

        public String headbox;//头像框元数据ID

        public int itemType;

        public int star;

        @SerializedName("top_rank")
        public int rank = 0;

        @SerializedName("vip_level")
        public int vipLevel;//vip等级

        @SerializedName("host_level")
        public int anchorLevel;//主播等级

        public String video_url;

        public int virtual_online;//是否为模拟卖家 1:是，0:否

        public int callType;

        @SerializedName("apple_premium")
        public int isApplePremium;

        @SerializedName("is_goddess")
        public int isGoddess;


        /**
         * Reads in the order writeToParcel writes. headbox, itemType, star, vipLevel, anchorLevel,
         * isApplePremium and isGoddess are never read, so they come back as null or 0; gender and
         * rank take the written values over their defaults.
         */
        protected SingleChatBean(Parcel in) {
            head = in.readString();
            name = in.readString();
            country = in.readString();
            age = in.readString();
            gender = in.readInt();
            aid = in.readString();
            desc = in.readString();
            eoFollowed = in.readInt();
            status = in.readInt();
            tag = in.readString();
            rank = in.readInt();
            // Each boolean travels as a single byte; any nonzero byte reads as true, matching the
            // 1 or 0 that writeToParcel writes.
            is_new = in.readByte() != 0;
            isPremium = in.readByte() != 0;
            is_available = in.readInt();
            isManToChaCha = in.readByte() != 0;
            virtual_online = in.readInt();
            callType = in.readInt();
            video_url = in.readString();
        }

        /**
         * Hashes aid alone, consistent with equals; a null aid hashes to 0.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(aid);
        }

        /**
         * Only another SingleChatBean can be equal, and only when both aid values match or both
         * are null; the instanceof check also rejects null.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SingleChatBean)) {
                return false;
            }
            return   Objects.equals(((SingleChatBean)obj).aid,aid);
        }

        /**
         * Android uses CREATOR to rebuild beans, and it hands each Parcel to the protected
         * constructor.
         */
        public static final Creator<SingleChatBean> CREATOR = new Creator<SingleChatBean>() {
            @Override
            public SingleChatBean createFromParcel(Parcel in) {
                return new SingleChatBean(in);
            }

            @Override
            public SingleChatBean[] newArray(int size) {
                return new SingleChatBean[size];
            }
        };

        /**
         * Lets Gson and callers build a bean without a Parcel; field defaults such as gender 1 and
         * rank 0 then apply.
         */
        public SingleChatBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(head);
            dest.writeString(name);
            dest.writeString(country);
            dest.writeString(age);
            dest.writeInt(gender);
            dest.writeString(aid);
            dest.writeString(desc);
            dest.writeInt(eoFollowed);
            dest.writeInt(status);
            dest.writeString(tag);
            dest.writeInt(rank);
            dest.writeByte((byte) (is_new ? 1 : 0));
            dest.writeByte((byte) (isPremium ? 1 : 0));
            dest.writeInt(is_available);
            dest.writeByte((byte) (isManToChaCha ? 1 : 0));
            dest.writeInt(virtual_online);
            dest.writeInt(callType);
            dest.writeString(video_url);
        }

        /**
         * Returns itemType, which is always 0 on a bean rebuilt from a Parcel.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
