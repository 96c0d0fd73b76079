/*
 * Stand-in for Firebase Dynamic Links (an outside service): a link is built locally as the long
 * form <domain prefix>/?link=..&apn=..&ibi=..&isi=..&utm_source=.. from the parameters given; no
 * host is asked to shorten it, so the "short" link handed back is that long link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * When setDomainUriPrefix is never called the link here starts with "/" and nothing complains,
 * whereas the Firebase builder rejects a link with no domain.
 */
public class DynamicLink {

    public static class Builder {
        private final Uri.Builder mParams = new Uri.Builder();
        private String mDomainUriPrefix = "";

        Builder() {
        }

        public Builder setLink(Uri link) {
            mParams.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            mDomainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mParams.appendQueryParameter("apn", parameters.mPackageName);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            mParams.appendQueryParameter("ibi", parameters.mBundleId);
            if (parameters.mAppStoreId != null) {
                mParams.appendQueryParameter("isi", parameters.mAppStoreId);
            }
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            if (parameters.mSource != null) {
                mParams.appendQueryParameter("utm_source", parameters.mSource);
            }
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link = Uri.parse(mDomainUriPrefix + "/" + mParams.build());
            // The task is already complete when it is handed back. The Firebase call's task
            // completes only after its request to the shortening service answers or fails, so this
            // stub never gives a failed task.
            return Tasks.forResult(() -> link);
        }
    }

    public static class AndroidParameters {
        private final String mPackageName;

        private AndroidParameters(String packageName) {
            mPackageName = packageName;
        }

        public static class Builder {
            private final String mPackageName;

            public Builder(String packageName) {
                mPackageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mPackageName);
            }
        }
    }

    public static class IosParameters {
        private final String mBundleId;
        private final String mAppStoreId;

        private IosParameters(String bundleId, String appStoreId) {
            mBundleId = bundleId;
            mAppStoreId = appStoreId;
        }

        public static class Builder {
            private final String mBundleId;
            private String mAppStoreId;

            public Builder(String bundleId) {
                mBundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                mAppStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(mBundleId, mAppStoreId);
            }
        }
    }

    public static class GoogleAnalyticsParameters {
        private final String mSource;

        private GoogleAnalyticsParameters(String source) {
            mSource = source;
        }

        public static class Builder {
            private String mSource;

            public Builder setSource(String source) {
                mSource = source;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(mSource);
            }
        }
    }
}
