// Stand-in for Google+'s Person (com.google.android.gms.plus, obfuscated names as called): the
// signed-in Google account's picture ("picture") and gender (int "gender") from its result.
package com.google.android.gms.plus.u9fbb.u9fbb;

public class u9fbb_2 {
    private final String imageUrl;
    private final int gender;

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        /** getUrl */
        public String 龺() {
            return url;
        }
    }

    public u9fbb_2(String imageUrl, int gender) {
        this.imageUrl = imageUrl;
        this.gender = gender;
    }

    /** getImage */
    public Image 龹() {
        return new Image(imageUrl);
    }

    /** getGender */
    public int 龺() {
        return gender;
    }
}
