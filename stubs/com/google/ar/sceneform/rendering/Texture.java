// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Texture (Sceneform is not served by
// any registry): only the sampler settings the AR measuring code builds.
package com.google.ar.sceneform.rendering;

public class Texture {

    public static class Sampler {
        public enum MinFilter { NEAREST, LINEAR, NEAREST_MIPMAP_NEAREST, LINEAR_MIPMAP_NEAREST, NEAREST_MIPMAP_LINEAR, LINEAR_MIPMAP_LINEAR }

        public enum MagFilter { NEAREST, LINEAR }

        public enum WrapMode { CLAMP_TO_EDGE, REPEAT, MIRRORED_REPEAT }

        private final MinFilter minFilter;
        private final MagFilter magFilter;
        private final WrapMode wrapModeR;
        private final WrapMode wrapModeS;
        private final WrapMode wrapModeT;

        private Sampler(Builder builder) {
            minFilter = builder.minFilter;
            magFilter = builder.magFilter;
            wrapModeR = builder.wrapModeR;
            wrapModeS = builder.wrapModeS;
            wrapModeT = builder.wrapModeT;
        }

        public MinFilter getMinFilter() {
            return minFilter;
        }

        public MagFilter getMagFilter() {
            return magFilter;
        }

        public WrapMode getWrapModeR() {
            return wrapModeR;
        }

        public WrapMode getWrapModeS() {
            return wrapModeS;
        }

        public WrapMode getWrapModeT() {
            return wrapModeT;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Sceneform's builder also has setWrapMode, which sets all three wrap modes at once. This
         * one sets each axis only through its own setter.
         */
        public static class Builder {
            private MinFilter minFilter = MinFilter.LINEAR_MIPMAP_LINEAR;
            private MagFilter magFilter = MagFilter.LINEAR;
            private WrapMode wrapModeR = WrapMode.CLAMP_TO_EDGE;
            private WrapMode wrapModeS = WrapMode.CLAMP_TO_EDGE;
            private WrapMode wrapModeT = WrapMode.CLAMP_TO_EDGE;

            public Builder setMinFilter(MinFilter filter) {
                minFilter = filter;
                return this;
            }

            public Builder setMagFilter(MagFilter filter) {
                magFilter = filter;
                return this;
            }

            public Builder setWrapModeR(WrapMode mode) {
                wrapModeR = mode;
                return this;
            }

            public Builder setWrapModeS(WrapMode mode) {
                wrapModeS = mode;
                return this;
            }

            public Builder setWrapModeT(WrapMode mode) {
                wrapModeT = mode;
                return this;
            }

            public Sampler build() {
                return new Sampler(this);
            }
        }
    }
}
