/*
 * Callback taking the GUID string of the feed item to report.
 */
package raltavo.zeemedia.mystory.interfaces;

public interface ReportAbuseInterface
{
    void reportAbuseCall(String feedGuid);
}
