/*
 * Shows one stored project record, which arrives as a Serializable intent extra named "record".
 * parse groups the texts of the record's document items into five sections by item type, and
 * onCreate writes each section into its view. If the record has an expert conclusion, its values
 * fill eight more views.
 */
package cn.brarodex.brarodex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.ExpertConclusion;
import cn.brarodex.brarodex.bean.ProjectDocItem;
import cn.brarodex.brarodex.bean.ProjectItem;
import cn.brarodex.brarodex.bean.ProjectRecord;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ProjectRecordDetailActivity extends BaseActivity {

    private String tag = getClass().getSimpleName();

    /**
     * Section texts built by parse before onCreate reads them; they stay null when the record has
     * no item list.
     */
    private String textZangfu, textJingluo, textJinguguanqiao, textQiti, textPifu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_record_detail);
        initToolbar();
        setTitle("病历查看");
        ProjectRecord record = (ProjectRecord) getIntent().getSerializableExtra("record");
        // parse must run before the setText calls below, which read the fields it assigns.
        parse(record);

        TextView zangfu = (TextView) findViewById(R.id.zangfu);
        TextView jingluo = (TextView) findViewById(R.id.jingluo);
        TextView jinguguanqiao = (TextView) findViewById(R.id.jinguguanqiao);
        TextView qiti = (TextView) findViewById(R.id.qiti);
        TextView pifu = (TextView) findViewById(R.id.pifu);
        TextView wang = (TextView) findViewById(R.id.wang);
        TextView wen = (TextView) findViewById(R.id.wen);
        TextView wenwen = (TextView) findViewById(R.id.wenwen);
        TextView qie = (TextView) findViewById(R.id.qie);
        TextView zhuanjiabianzheng = (TextView) findViewById(R.id.zhuanjiabianzheng);
        TextView zhuanjiafangan = (TextView) findViewById(R.id.zhuanjiafangan);
        TextView zhuyishixiang = (TextView) findViewById(R.id.zhuyishixiang);
        TextView tiaolipinci = (TextView) findViewById(R.id.tiaolipinci);

        zangfu.setText(textZangfu);
        jingluo.setText(textJingluo);
        jinguguanqiao.setText(textJinguguanqiao);
        qiti.setText(textQiti);
        pifu.setText(textPifu);

        // Without a conclusion, the eight conclusion views keep their layout text.
        ExpertConclusion conclusion = record.getPtmsCdbasicsick();
        if (conclusion != null) {
            wang.setText(conclusion.getExpression());
            wen.setText(conclusion.getTzmc());
            wenwen.setText(conclusion.getMxmc());
            qie.setText(conclusion.getXianbs());
            zhuanjiabianzheng.setText(conclusion.getHunyins());
            zhuanjiafangan.setText(conclusion.getBlNote1());
            zhuyishixiang.setText(conclusion.getBlNote2());
            tiaolipinci.setText(conclusion.getBlNote3());
        }
    }

    /**
     * Walks every item and every doc item, skipping null lists and empty texts. Each text is
     * appended with no separator to the buffer for its item's type: 2, 3 and 6 go to
     * jinguguanqiao, 4 to zangfu, 5 to jingluo, 7 to qiti and 8 to pifu, and any other type is
     * dropped. For example, a type 5 item with texts "a" and "b" gives textJingluo "ab".
     */
    private void parse(ProjectRecord record) {
        List<ProjectItem> items = record.getDcdocitemsheet();
        if (items != null) {
            StringBuffer bufferZangfu = new StringBuffer();
            StringBuffer bufferJingluo = new StringBuffer();
            StringBuffer bufferJinguguanqiao = new StringBuffer();
            StringBuffer bufferQiti = new StringBuffer();
            StringBuffer bufferPifu = new StringBuffer();

            for (ProjectItem item : items) {
                List<ProjectDocItem> docItems = item.getPtmsDocitemdetail();
                if (docItems != null) {
                    for (ProjectDocItem docItem : docItems) {
                        if (!TextUtils.isEmpty(docItem.getItemInfo())) {
                            // The type belongs to the outer item, so every text of one item lands
                            // in the same section.
                            switch (item.getItemType()) {
                                case 2:
                                    bufferJinguguanqiao.append(docItem.getItemInfo());
                                    break;
                                case 3:
                                    bufferJinguguanqiao.append(docItem.getItemInfo());
                                    break;
                                case 4:
                                    bufferZangfu.append(docItem.getItemInfo());
                                    break;
                                case 5:
                                    bufferJingluo.append(docItem.getItemInfo());
                                    break;
                                case 6:
                                    bufferJinguguanqiao.append(docItem.getItemInfo());
                                    break;
                                case 7:
                                    bufferQiti.append(docItem.getItemInfo());
                                    break;
                                case 8:
                                    bufferPifu.append(docItem.getItemInfo());
                                    break;
                            }
                        }
                    }
                }
            }

            // Assigned only inside the null check, so a record without items leaves all five
            // fields null.
            textZangfu = bufferZangfu.toString();
            textJingluo = bufferJingluo.toString();
            textJinguguanqiao = bufferJinguguanqiao.toString();
            textQiti = bufferQiti.toString();
            textPifu = bufferPifu.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the class's simple name; onPause ends it with the same tag.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
