/*
 * Lets the user pick an invoice type (ordinary or special VAT) and, for the ordinary type, a
 * personal or company title, then returns the choice to the calling screen as an activity result.
 * At start the presenter fetches the user's saved invoice records. getUserInvoiceInfoResult stores
 * them and preselects the checkboxes, and the checkbox helpers copy a saved record into the
 * matching form the first time that form is shown. On confirm, a personal title is returned at
 * once. Company and special-VAT entries are validated and sent to the presenter, and its reply in
 * changeUserInvoiceInfoResult builds the result and closes the screen.
 */
package com.ixvolor.app.myorder_about.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MVPActivity;
import com.ixvolor.app.myorder_about.impl.InvoiceView;
import com.ixvolor.app.myorder_about.presenter.InvoicePresenter;
import com.ixvolor.app.personal_center.bean.ChangeInvoiceBean;
import com.ixvolor.app.personal_center.bean.InvoiceInfoBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;

public class InvoiceInfoActivity extends MVPActivity<InvoiceView.Presenter>
        implements InvoiceView.View{
    /**
     * ZERO and TWO are compared with getInvoiceType() of saved records; THREE is used here only to
     * mark a personal title in the returned result.
     */
    public static final int INVOICE_TYPE_ZERO = 0;// 增值税普通发票
    public static final int INVOICE_TYPE_ONE = 1;
    public static final int INVOICE_TYPE_TWO = 2;// 增值税专用版

    public static final int INVOICE_TYPE_THREE = 3;
    /**
     * Set once the saved special-VAT record has been copied into the form, so switching back to
     * that type later keeps what the user typed; it stays false while no data has loaded, so the
     * copy is tried again on the next check.
     */
    private boolean isTaxInvoiceChecked = false;
    /**
     * Same once-only guard for copying the saved ordinary record into the company fields.
     */
    private boolean isCommonInvoiceChecked = false;
    private CheckBox cbCompany;
    private CheckBox cbPersonal;
    private LinearLayout llIncludeTax;
    private CheckBox cbTaxInvoice;
    private EditText etCompanyName;
    private EditText etAccountBank;
    private EditText etCompanyPhone;
    private EditText etTaxPeopleNum;
    private CheckBox cbCommonInvoice;
    private LinearLayout llIncludeCommon;
    private EditText etCompanyAddress;
    private EditText etCompanyBankNum;
    private TextView tvSure;
    private ImageView ivBack;
    private TextView tvTitles;
    private LinearLayout llCompany;
    private LinearLayout llPersonal;
    private EditText etTaxPeopleNumCommon;
    private EditText etCompany;
    private EditText etPersonal;
    /**
     * Type chosen on confirm, -1 until then; changeUserInvoiceInfoResult reads it again, so it
     * must be set before the presenter call.
     */
    private int invoiceType = -1;
    /**
     * Id of the saved record for the chosen type as text, or null when no record of that type
     * exists; passed to changeUserInvoiceInfo.
     */
    private String invoiceId;
    /**
     * Saved records from getUserInvoiceInfo, null until that reply arrives; every reader except
     * getUserInvoiceInfoResult checks for null first.
     */
    InvoiceInfoBean invoiceInfoBean;
    ChangeInvoiceBean changeInvoiceBean;

    /**
     * 启动这个Activity的Launcher
     */
    public static void start(Context context) {
        // The context must be an EditOrdersActivity because it is cast to launch this screen for a
        // result; the reply comes back with RESPONCE_CODE_INVOICE_RESULT_CODE.
        Intent intent = new Intent();
        intent.setClass(context, InvoiceInfoActivity.class);
        ((EditOrdersActivity) context).startActivityForResult(intent, Constants.RESPONCE_CODE_INVOICE_REQUEST_CODE);
    }
    @Override
    protected InvoiceView.Presenter initPresenter() {
        // The presenter is given the base class's handler; its replies arrive in
        // getUserInvoiceInfoResult and changeUserInvoiceInfoResult.
        return new InvoicePresenter(handler);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_invoice_layout;
    }

    @Override
    protected void initViews() {
        initView();
    }

    @Override
    protected void initData() {
        tvTitles.setText("设置发票信息");
        // The reply goes to getUserInvoiceInfoResult, which preselects the form, so no checkbox is
        // set by this method itself.
        mPresenter.getUserInvoiceInfo(sessionToken, deviceToken);
    }

    @Override
    protected void initEvent() {
        tvSure.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Each checkbox pair acts as a radio group: checking one box calls a helper that unchecks
        // its partner, and the partner's listener then sees isChecked false but leaves it off
        // because this box is on. Unchecking a box while its partner is also off checks it again,
        // so once either box is on, exactly one stays on.
        cbCommonInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbCommonInvoiceChecked();
                } else {
                    if (!cbTaxInvoice.isChecked()) {
                        cbCommonInvoice.setChecked(true);
                    }
                }
            }
        });
        cbTaxInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbTaxInvoiceChecked();
                } else {
                    if (!cbCommonInvoice.isChecked()) {
                        cbTaxInvoice.setChecked(true);
                    }
                }
            }
        });
        // Same radio-group rule for the personal and company title pair.
        cbPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 选中个人
                    cbPersonalChecked();
                } else {
                    // 取消选中
                    if (!cbCompany.isChecked()) {
                        cbPersonal.setChecked(true);
                    }
                }
            }
        });
        cbCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbCompanyChecked();
                } else {
                    if (!cbPersonal.isChecked()) {
                        cbCompany.setChecked(true);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ordinary invoice: the saved ordinary record's id is looked up first; the loop also
            // sets invoiceType to ZERO, which the personal branch then replaces.
            case R.id.tv_sure:
                // 确定
                if (cbCommonInvoice.isChecked()) {// 增值税普通发票
                    invoiceId = null;
                    if (invoiceInfoBean != null) {
                        for (int i = 0; i < invoiceInfoBean.getList().size(); i++) {
                            if (invoiceInfoBean.getList().get(i).getInvoiceType() == INVOICE_TYPE_ZERO) {
                                invoiceType = INVOICE_TYPE_ZERO;
                                invoiceId = invoiceInfoBean.getList().get(i).getId() + "";
                                break;
                            }
                        }
                    }
                    // A personal title needs no server call: the result is returned at once with
                    // invoiceId 0, type THREE and issusedType false, and an empty name falls back
                    // to the default title 个人.
                    if (cbPersonal.isChecked()) {// 个人
                        String personalTitle;
                        if (TextUtils.isEmpty(etPersonal.getText())) {
                            personalTitle = "个人";
                        } else {
                            personalTitle = "" + etPersonal.getText();
                        }
                        invoiceType = InvoiceInfoActivity.INVOICE_TYPE_THREE;
                        Intent intent = new Intent();
                        intent.putExtra("invoiceId", 0);
                        intent.putExtra("invoiceType", invoiceType);
                        intent.putExtra("personalTitle", personalTitle);
                        intent.putExtra("issusedType", false);
                        setResult(Constants.RESPONCE_CODE_INVOICE_RESULT_CODE, intent);
                        finish();
                    } else if (cbCompany.isChecked()) {// 企业
                        if (TextUtils.isEmpty(etCompany.getText())) {
                            showTips("请填写企业名称");
                            return;
                        }
                        if (TextUtils.isEmpty(etTaxPeopleNumCommon.getText())) {
                            showTips("请填写纳税人识别号");
                            return;
                        }
                        invoiceType = INVOICE_TYPE_ZERO;
                        mPresenter.changeUserInvoiceInfo(invoiceId, etCompany.getText().toString(),
                                etTaxPeopleNumCommon.getText().toString(),
                                null, null,
                                null, null,
                                sessionToken, deviceToken);
                    } else {
                        showTips("请选择发票抬头");
                    }
                } else if (cbTaxInvoice.isChecked()) {// 增值税专用版
                    if (TextUtils.isEmpty(etCompanyName.getText())) {
                        showTips("请填写企业名称");
                        return;
                    }
                    if (TextUtils.isEmpty(etTaxPeopleNum.getText())) {
                        showTips("请填写纳税人识别号");
                        return;
                    }
                    if (TextUtils.isEmpty(etAccountBank.getText())) {
                        showTips("请填写企业开户银行");
                        return;
                    }
                    if (TextUtils.isEmpty(etCompanyBankNum.getText())) {
                        showTips("请填写企业银行账号");
                        return;
                    }
                    if (TextUtils.isEmpty(etCompanyAddress.getText())) {
                        showTips("请填写企业地址");
                        return;
                    }
                    if (TextUtils.isEmpty(etCompanyPhone.getText())) {
                        showTips("请填写企业电话");
                        return;
                    }

                    // The saved special record's id is looked up only after validation passes;
                    // invoiceType is set to TWO below whether or not a record matched, because
                    // changeUserInvoiceInfoResult reads it.
                    invoiceId = null;
                    if (invoiceInfoBean != null) {
                        for (int i = 0; i < invoiceInfoBean.getList().size(); i++) {
                            if (invoiceInfoBean.getList().get(i).getInvoiceType() == INVOICE_TYPE_TWO) {
                                invoiceType = INVOICE_TYPE_TWO;
                                invoiceId = invoiceInfoBean.getList().get(i).getId() + "";
                                break;
                            }
                        }
                    }

                    String buyerTitle = etCompanyName.getText().toString();
                    String buyerTaxpayerId = etTaxPeopleNum.getText().toString();
                    String buyerBank = etAccountBank.getText().toString();
                    String buyerAccount = etCompanyBankNum.getText().toString();
                    String buyerAddress = etCompanyAddress.getText().toString();
                    String buyerPhone = "" + etCompanyPhone.getText();
                    invoiceType = INVOICE_TYPE_TWO;
                    mPresenter.changeUserInvoiceInfo(invoiceId, buyerTitle, buyerTaxpayerId, buyerBank, buyerAccount, buyerAddress, buyerPhone, sessionToken, deviceToken);
                } else {
                    showTips("请选择发票类型");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getUserInvoiceInfoResult(InvoiceInfoBean invoiceInfoBean) {
        // Stored before any checkbox is set, because checking the company or special-VAT box
        // copies values from this bean.
        this.invoiceInfoBean = invoiceInfoBean;
        // These extras describe the earlier choice; when they are absent, issusedType is false and
        // the form opens on an ordinary invoice with a personal title.
        boolean issusedType = getIntent().getBooleanExtra("issusedType", false);
        int invoiceType = getIntent().getIntExtra("invoiceType", 0);
        String personalTitle = getIntent().getStringExtra("personalTitle");
        if (issusedType) {
            // Each record is compared with the earlier type. A matching ordinary record selects
            // ordinary plus company, and a matching special record selects special VAT; both end
            // the method. Every other record selects ordinary plus personal and the loop goes on.
            // Example: earlier type 0 with records of types 2 then 0 first picks personal, then
            // switches to company. An empty list sets no checkbox.
            for (int i = 0; i < invoiceInfoBean.getList().size(); i++) {
                // 选中企业
                if (invoiceType == invoiceInfoBean.getList().get(i).getInvoiceType() && invoiceType == INVOICE_TYPE_ZERO) {
                    cbCommonInvoice.setChecked(true);
                    cbCompany.setChecked(true);
                    return;
                } else if (invoiceType == invoiceInfoBean.getList().get(i).getInvoiceType() && invoiceType == INVOICE_TYPE_TWO) {
                    cbTaxInvoice.setChecked(true);
                    return;
                } else {
                    cbCommonInvoice.setChecked(true);
                    cbPersonal.setChecked(true);
                }
            }
        } else {
            // 选中个人
            cbCommonInvoice.setChecked(true);
            cbPersonal.setChecked(true);
            // A non-empty earlier personal title is restored; otherwise etPersonal is left as is.
            if (!TextUtils.isEmpty(personalTitle)) {
                etPersonal.setText("" + personalTitle);
            }
        }
    }

    @Override
    public void changeUserInvoiceInfoResult(ChangeInvoiceBean changeInvoiceBean) {
        // Runs with the reply to changeUserInvoiceInfo. The result carries the id from the reply,
        // the invoiceType set in onClick, and as personalTitle the company name from the form that
        // was submitted: the special form for TWO, the ordinary company field otherwise.
        this.changeInvoiceBean = changeInvoiceBean;
        LogUtil.e("TAGTAG", "changeInvoiceBean = " + changeInvoiceBean.toString());
        Intent intent = new Intent();
        intent.putExtra("invoiceId", changeInvoiceBean.getId());
        intent.putExtra("invoiceType", invoiceType);
        intent.putExtra("personalTitle", "" + (invoiceType == INVOICE_TYPE_TWO ? etCompanyName.getText() : etCompany.getText()));
        setResult(Constants.RESPONCE_CODE_INVOICE_RESULT_CODE, intent);
        finish();
    }

    /**
     * 选中普通发票
     */
    private void cbCommonInvoiceChecked() {
        // Shows the ordinary form and hides the special one; unchecking the special box here is
        // what keeps the pair exclusive.
        llIncludeCommon.setVisibility(View.VISIBLE);
        llIncludeTax.setVisibility(View.GONE);
        if (cbTaxInvoice.isChecked()) {
            cbTaxInvoice.setChecked(false);
        }
    }

    /**
     * 选中专用发票
     */
    private void cbTaxInvoiceChecked() {
        llIncludeCommon.setVisibility(View.GONE);
        llIncludeTax.setVisibility(View.VISIBLE);
        if (cbCommonInvoice.isChecked()) {
            cbCommonInvoice.setChecked(false);
        }
        // Fills all six special fields from the first saved record of type TWO, once, and only
        // after data has loaded.
        if (invoiceInfoBean != null && !isTaxInvoiceChecked) {
            isTaxInvoiceChecked = true;
            for (int i = 0; i < invoiceInfoBean.getList().size(); i++) {
                if (invoiceInfoBean.getList().get(i).getInvoiceType() == INVOICE_TYPE_TWO) {
                    etCompanyName.setText(StringUtil.stringCheckout(invoiceInfoBean.getList().get(i).getBuyerTitle()));
                    etTaxPeopleNum.setText(StringUtil.stringCheckout("" + invoiceInfoBean.getList().get(i).getBuyerTaxpayerId()));
                    etAccountBank.setText(StringUtil.stringCheckout(invoiceInfoBean.getList().get(i).getBuyerBank()));
                    etCompanyBankNum.setText(StringUtil.stringCheckout("" + invoiceInfoBean.getList().get(i).getBuyerAccount()));
                    etCompanyAddress.setText(StringUtil.stringCheckout(invoiceInfoBean.getList().get(i).getBuyerAddress()));
                    String buyerPhone = StringUtil.stringCheckout("" + invoiceInfoBean.getList().get(i).getBuyerPhone());
                    // Shows the saved value whole, including any area code before "-".
                    etCompanyPhone.setText(buyerPhone);
                    break;
                }
            }
        }
    }

    /**
     * 选中个人
     */
    private void cbPersonalChecked() {
        // Swaps the company fields for the personal name field; nothing is copied from saved data
        // on this path.
        llCompany.setVisibility(View.GONE);
        llPersonal.setVisibility(View.VISIBLE);
        if (cbCompany.isChecked()) {
            cbCompany.setChecked(false);
        }
    }

    /**
     * 选中企业
     */
    private void cbCompanyChecked() {
        llCompany.setVisibility(View.VISIBLE);
        llPersonal.setVisibility(View.GONE);
        if (cbPersonal.isChecked()) {
            cbPersonal.setChecked(false);
        }
        // Fills the company name and taxpayer id from the first saved ordinary record, once, after
        // data has loaded.
        if (invoiceInfoBean != null && !isCommonInvoiceChecked) {
            isCommonInvoiceChecked = true;
            for (int i = 0; i < invoiceInfoBean.getList().size(); i++) {
                if (invoiceInfoBean.getList().get(i).getInvoiceType() == INVOICE_TYPE_ZERO) {
                    etCompany.setText(StringUtil.stringCheckout(invoiceInfoBean.getList().get(i).getBuyerTitle()));
                    etTaxPeopleNumCommon.setText(StringUtil.stringCheckout("" + invoiceInfoBean.getList().get(i).getBuyerTaxpayerId()));
                    break;
                }
            }
        }
    }

    /**
     * etCompany is the ordinary form's company name field and etCompanyName is the special form's,
     * so keep the two apart when changing the layout.
     */
    private void initView() {
        tvSure = (TextView) findViewById(R.id.tv_sure);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        // 个人or企业
        cbCompany = (CheckBox) findViewById(R.id.cb_company);
        cbPersonal = (CheckBox) findViewById(R.id.cb_personal);
        // 增值税专用版
        llIncludeTax = (LinearLayout) findViewById(R.id.include_tax);
        cbTaxInvoice = (CheckBox) findViewById(R.id.cb_tax_invoice);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etAccountBank = (EditText) findViewById(R.id.et_account_bank);
        etCompanyPhone = (EditText) findViewById(R.id.et_company_phone);
        etTaxPeopleNum = (EditText) findViewById(R.id.et_tax_people_num);
        // 增值税普通发票
        cbCommonInvoice = (CheckBox) findViewById(R.id.cb_common_invoice);
        llIncludeCommon = (LinearLayout) findViewById(R.id.include_common);
        etCompanyAddress = (EditText) findViewById(R.id.et_company_address);
        etCompanyBankNum = (EditText) findViewById(R.id.et_company_bank_num);
        etTaxPeopleNumCommon = (EditText) findViewById(R.id.et_tax_people_num_common);
        llCompany = (LinearLayout) findViewById(R.id.ll_company);
        llPersonal = (LinearLayout) findViewById(R.id.ll_personal);
        etCompany = (EditText) findViewById(R.id.et_company_name_common);
        etPersonal = (EditText) findViewById(R.id.et_personal_name);
    }
}
