/*
 * Builds a v1 web URL by choosing a base host from the user's full id and appending a sub-path.
 */
package kr.co.solvemex.commutecheck.network;

public class Urls {

    public static String buildUrl(String fullId, String subUrl) {
        StringBuilder v1UrlBuilder = new StringBuilder();

        if (fullId != null && fullId.contains("hosting-corp.example")) {
            v1UrlBuilder.append("https://alt-office.office-suite.example/hosting-corp.example");
        } else {
            v1UrlBuilder.append("https://office.office-suite.example");
            v1UrlBuilder.append("/%s");
        }
        v1UrlBuilder.append(subUrl);

        return v1UrlBuilder.toString();
    }

}
