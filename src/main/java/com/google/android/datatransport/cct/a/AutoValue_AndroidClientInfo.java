/*
 * Holds eight optional device descriptors in final fields, filled only through the constructor,
 * which Builder.build calls with whatever the setters stored. equals, hashCode and toString all
 * read the same eight parts in the same order, model through sdkVersion. Nothing is validated, so
 * any mix of null and non-null parts is a valid value.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

/**
 * AndroidClientInfo value built by AutoValue_AndroidClientInfo.Builder. Every part may be null.
 */
public final class AutoValue_AndroidClientInfo extends AndroidClientInfo {

    /**
     * Public as well as final: callers can read the parts directly, but nothing can change them
     * after construction.
     */
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final Integer sdkVersion;

    /**
     * Stores every argument as given, without null checks, unlike AutoValue_BatchedLogRequest,
     * which rejects null.
     */
    public AutoValue_AndroidClientInfo(@Nullable String model, @Nullable String hardware,
            @Nullable String device, @Nullable String product, @Nullable String osBuild,
            @Nullable String manufacturer, @Nullable String fingerprint, @Nullable Integer sdkVersion) {
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Each getter returns the stored reference, which may be null for any part.
     */
    @Override
    @Nullable
    public String getModel() {
        return model;
    }

    @Override
    @Nullable
    public String getHardware() {
        return hardware;
    }

    @Override
    @Nullable
    public String getDevice() {
        return device;
    }

    @Override
    @Nullable
    public String getProduct() {
        return product;
    }

    @Override
    @Nullable
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    @Nullable
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    @Nullable
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    @Nullable
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        // String concatenation prints a null part as the word null, so an empty instance shows
        // every part as null.
        return "AndroidClientInfo{"
                + "model=" + model + ", "
                + "hardware=" + hardware + ", "
                + "device=" + device + ", "
                + "product=" + product + ", "
                + "osBuild=" + osBuild + ", "
                + "manufacturer=" + manufacturer + ", "
                + "fingerprint=" + fingerprint + ", "
                + "sdkVersion=" + sdkVersion
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any AndroidClientInfo qualifies and its parts are read through getters, so another
        // subclass with the same eight parts compares equal.
        if (o instanceof AndroidClientInfo) {
            AndroidClientInfo that = (AndroidClientInfo) o;
            // A part matches when both sides are null, or when this side is non-null and equals
            // the other; a null on one side only fails. sdkVersion is compared by value through
            // Integer.equals, not by identity.
            return (this.model == null ? that.getModel() == null : this.model.equals(that.getModel()))
                    && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware()))
                    && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice()))
                    && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct()))
                    && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild()))
                    && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer()))
                    && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint()))
                    && (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplying by 1000003 before each XOR makes the hash depend on position, so the same
        // string in model or in hardware contributes differently. A null part adds 0, and int
        // overflow wraps silently.
        int h = 1;
        h *= 1000003;
        h ^= (model == null) ? 0 : model.hashCode();
        h *= 1000003;
        h ^= (hardware == null) ? 0 : hardware.hashCode();
        h *= 1000003;
        h ^= (device == null) ? 0 : device.hashCode();
        h *= 1000003;
        h ^= (product == null) ? 0 : product.hashCode();
        h *= 1000003;
        h ^= (osBuild == null) ? 0 : osBuild.hashCode();
        h *= 1000003;
        h ^= (manufacturer == null) ? 0 : manufacturer.hashCode();
        h *= 1000003;
        h ^= (fingerprint == null) ? 0 : fingerprint.hashCode();
        h *= 1000003;
        h ^= (sdkVersion == null) ? 0 : sdkVersion.hashCode();
        return h;
    }

    /**
     * The setters do no checks and can run in any order. Parts never set stay null.
     */
    public static final class Builder extends AndroidClientInfo.Builder {

        /**
         * Public and mutable; build reads whatever they hold at the moment it is called.
         */
        public String model;
        public String hardware;
        public String device;
        public String product;
        public String osBuild;
        public String manufacturer;
        public String fingerprint;
        public Integer sdkVersion;

        /**
         * Returns the same builder so calls chain; the last value set for a part wins.
         */
        @Override
        public AndroidClientInfo.Builder setSdkVersion(@Nullable Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setModel(@Nullable String model) {
            this.model = model;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setHardware(@Nullable String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setDevice(@Nullable String device) {
            this.device = device;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setProduct(@Nullable String product) {
            this.product = product;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setOsBuild(@Nullable String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setManufacturer(@Nullable String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setFingerprint(@Nullable String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        /**
         * The new instance copies the builder's references, so later setter calls do not change
         * values already built.
         */
        @Override
        public AndroidClientInfo build() {
            // A new instance is built on every call, so the builder can be reused.
            return new AutoValue_AndroidClientInfo(model, hardware, device, product, osBuild, manufacturer,
                    fingerprint, sdkVersion);
        }
    }
}
