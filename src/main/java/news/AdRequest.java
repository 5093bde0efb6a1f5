/*
 * Holds the pieces of an SSP report and hands them to ProtoBuilder, which turns them into the
 * protobuf request that SspReportTask sends to the fixed SSP address.
 */
package news;

import org.json.JSONObject;

public class AdRequest extends ReportRequest {

	private final String url;
	private final Template adData;
	private final String tag;
	private final JSONObject extra;

	public AdRequest(String admResponse, Template ad, String tag, JSONObject extname) {
		this.url = admResponse;
		this.adData = ad;
		this.tag = tag;
		this.extra = extname;
	}

	@Override
	public String getUrl() {
		return ApiUrls.sspUrl();
	}

	public ProtoRequest buildProto() {
		return ProtoBuilder.build(url, adData, tag, extra);
	}

}
