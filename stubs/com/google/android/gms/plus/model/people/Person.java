// Stand-in for Google+'s Person (com.google.android.gms.plus.model.people.Person): the signed-in
// Google account's picture ("picture") and gender (int "gender") from its result.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String imageUrl;
    private final int gender;

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public Person(String imageUrl, int gender) {
        this.imageUrl = imageUrl;
        this.gender = gender;
    }

    public Image getImage() {
        return new Image(imageUrl);
    }

    public int getGender() {
        return gender;
    }
}
