/*
 * One page of records parsed from JSON: the total page count, the current page number and that
 * page's records.
 */
package news;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RecordPage extends BaseResponse {

  @SerializedName(value = "pages")
  public int pages;

  @SerializedName(value = "pageno")
  public int pageNo;

  @SerializedName(value = "records")
  public List<Record> records;

  public class Record {

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "amount")
    public long amount;

    /**
     * 变更时间
     */
    @SerializedName(value = "time")
    public String time;

    /**
     * 变更说明
     */
    @SerializedName(value = "memo")
    public String memo;

    /**
     * Type 1 is shown as a credit and any other type as a debit: amount 50 gives "+50" for type 1
     * and "-50" otherwise.
     */
    public String getDisplayAmount() {
      return type == 1 ? "+" + amount : "-" + amount;
    }
  }
}
