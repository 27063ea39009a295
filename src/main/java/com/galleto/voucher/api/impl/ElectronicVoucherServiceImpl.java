/*
 * Turns an electronic voucher file into a VoucherFileInfo that names a voucher type and an XBRL
 * file path, checks file signatures, and builds a receiver-side XBRL file from an issuer-side one.
 * extractXBRL picks a branch by file type (XML, OFD, PDF, else ZIP), and for some OFD and PDF
 * inputs it writes a new file into the temp directory. The path-based generateXBRL runs
 * extractXBRL first and passes the result to the info-based generateXBRL. That method reads the
 * XBRL, converts it to JSON and fills the receiver from it. The class keeps no state besides its
 * logger, so the calls need no set order.
 */
package com.galleto.voucher.api.impl;

import api.VoucherFileInfo;
import api.VoucherFileUtil;
import api.tools.PdfVoucherType;
import api.tools.PdfXbrlUtil;

import com.alibaba.fastjson.JSONObject;
import com.bosssoft.tool.util.PdfExtractor;
import com.galleto.voucher.api.ElectronicVoucherService;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.galleto.voucher.common.pojo.accounting.AccountingEntityInformation;
import com.galleto.voucher.common.pojo.einvoice.EInvoice;
import com.galleto.voucher.common.pojo.receiver.IReceiver;
import com.galleto.voucher.common.utils.EinvoiceUtil;
import com.galleto.voucher.common.utils.FileUtil;
import com.galleto.voucher.ofd.OfdParser;
import com.galleto.voucher.ofd.pojo.OFD;
import com.galleto.voucher.verification.VoucherVerifier;
import com.galleto.voucher.verification.VoucherVerifierFactory;
import com.galleto.voucher.xbrl.factory.ReceiverUtil;
import com.landalin.xbrl.xbrljson.convert.JsonToXbrl;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElectronicVoucherServiceImpl implements ElectronicVoucherService {

    private static final Logger log = LoggerFactory.getLogger(ElectronicVoucherServiceImpl.class);

    /**
     * Picks a verifier for the file and throws when it reports false, so a normal return means the
     * check passed.
     */
    @Override
    public void verify(String filePath) {
        VoucherVerifier vv = VoucherVerifierFactory.getVerifierByFile(filePath);
        boolean checkResult = vv.verify(filePath);
        log.info("verify:checkResult={}", checkResult);
        if (!checkResult) {
            throw new RuntimeException("verify 验签失败 checkResult= " + checkResult);
        }
    }

    /**
     * Type checks run in the order XML, OFD, PDF, and anything else falls to the ZIP reader. Every
     * exception, including the ones the branches throw themselves, is logged and rethrown as a
     * RuntimeException that carries only the original message.
     */
    @Override
    public VoucherFileInfo extractXBRL(String filePath) {
        //输入参数类型判断
        FileUtil.checkFileType(filePath);
        VoucherFileInfo vi;
        try {
            if (FileUtil.isXml(filePath)) {
                //xml 类型的发票 转xbrl
                FileInputStream fis = new FileInputStream(filePath);
                // A null result means the XML did not bind to EInvoice, and the file is then
                // rejected.
                EInvoice ei = EinvoiceUtil.xmlToObject(fis, EInvoice.class);
                if (ei == null) {
                    throw new RuntimeException("不是有效的数电票xml文件");
                }
                vi = new VoucherFileInfo();
                // No conversion happens here: the input XML path itself is returned as the XBRL
                // path, under type inv_ord_issuer.
                vi.setVoucherType("inv_ord_issuer");
                vi.setXbrlFilePath(filePath);
            } else if (FileUtil.isOfd(filePath)) {
                boolean isAei = false;
                OFD ofd = OfdParser.parseOfdFromFile(filePath);
                // Without custom data the file goes straight to the generic OFD extractor, with
                // isAei still false.
                if (ofd.getDocBody().getDocInfo().getCustomDatas() != null) {
                    // Only a custom entry named 发票号码 whose value is exactly 20 characters long
                    // switches to the JSON-to-XBRL path. A null value in that entry throws a
                    // NullPointerException.
                    isAei = ofd.getDocBody().getDocInfo().getCustomDatas().getCustomData()
                            .stream().filter(x -> "发票号码".equals(x.getName())).anyMatch(x -> x.getValue().length() == 20);
                    if (isAei) {
                        // toMap throws IllegalStateException on a repeated name and
                        // NullPointerException on a null value, and both end in the outer catch.
                        Map<String, String> ofdXmlMap = ofd.getDocBody().getDocInfo().getCustomDatas().getCustomData()
                                .stream().collect(Collectors.toMap(OFD.CustomData::getName, OFD.CustomData::getValue));
                        log.info("extractXBRLFromOFD:全电发票 ofdXmlMap={}", ofdXmlMap);
                        JSONObject jo = createAeiJson(ofdXmlMap);
                        JsonToXbrl jx = new JsonToXbrl();
                        // The base name is cut after the last slash or backslash and before the
                        // last dot. For example, "/data/in/a.b.ofd" gives
                        // "inv_ord_issuer_a.b.xml". A path with no dot throws, and inputs with
                        // equal base names share one output path.
                        String fileName = "inv_ord_issuer" + "_" +
                                filePath.substring(Math.max(filePath.lastIndexOf("/"), filePath.lastIndexOf("\\")) + 1, filePath.lastIndexOf(".")) + ".xml";
                        String outFilePath = System.getProperty("java.io.tmpdir") + File.separator + fileName;
                        // outFilePath must match the directory and name passed here, because it is
                        // the path the caller receives.
                        jx.createXbrlFile(jo, "inv_ord_issuer", System.getProperty("java.io.tmpdir"), fileName);
                        vi = new VoucherFileInfo();
                        vi.setVoucherType("inv_ord_issuer");
                        vi.setXbrlFilePath(outFilePath);
                        // Returns early so the generic OFD extractor below does not run.
                        return vi;
                    }
                }
                log.info("extractXBRLFromOFD:是否全电发票={}", isAei);
                vi = VoucherFileUtil.extractXBRLFromOFD(filePath);
                log.info("extractXBRLFromOFD:vi={}", vi);
            } else if (FileUtil.isPdf(filePath)) {
                /**
                 * pdf的票据类型
                 * 非税 解析
                 * 数电票解析
                 * 财政电子票据
                 */
                PdfVoucherType pdfVoucherType = PdfXbrlUtil.extractVoucherTypeFromPDF(filePath);
                log.info("pdf的票据类型 pdfVoucherType:vi={}", pdfVoucherType);
                // PDF types are compared by identity, and each type has its own branch. Any other
                // type, including null, ends in the final else exception.
                if (PdfVoucherType.NO_TAX_INCOME == pdfVoucherType) {
                    log.info("1.先按非税来解析 ");
                    vi = VoucherFileUtil.extractXBRLFromPDF(filePath);
                    log.info("按非税来解析 extractXBRLFromPDF:vi={}", vi);
                } else if (PdfVoucherType.DIGITAL_INVOICE == pdfVoucherType) {
                    log.info("2.数电票pdf解析....");
                    throw new RuntimeException("数电票pdf解析完善中....");
                } else if (PdfVoucherType.CZ_EI == pdfVoucherType) {
                    log.info("3.按财政电子票据来解析... ");
                    File file = new File(filePath);
                    // The whole PDF is read into memory, and an empty extracted XML array counts
                    // as failure.
                    byte[] xmlBytes = PdfExtractor.mainXml(Files.readAllBytes(file.toPath()));
                    if (xmlBytes.length <= 0) {
                        throw new RuntimeException("按财政电子票据来解析失败....");
                    }
                    log.info("财政电子票据来解析成功");
                    String tmpXbrlFile = PdfXbrlUtil.writeToTempFile(xmlBytes);
                    vi = new VoucherFileInfo();
                    // The type comes from the enum constant's name, so renaming czei changes the
                    // stored voucher type.
                    vi.setVoucherType(VoucherTypeEnum.czei.name());
                    vi.setXbrlFilePath(tmpXbrlFile);
                } else {
                    throw new RuntimeException("pdf解析失败,不支持的pdf文件类型");
                }
            } else {
                // Any file not matched above, not only one with a .zip name, reaches the ZIP
                // extractor.
                vi = VoucherFileUtil.extractXBRLFromZIP(filePath);
                log.info("extractXBRLFromZIP:vi={}", vi);
            }
            return vi;
        } catch (Exception e) {
            // The stack trace is logged only here, because the rethrown exception drops the cause.
            log.error("extractXBRL err={}", e.getMessage(), e);
            throw new RuntimeException("extractXBRL err:" + e.getMessage());
        }
    }

    /**
     * 构造全电发票json对象
     */
    private JSONObject createAeiJson(Map<String, String> ofdXmlMap) {
        // Missing keys fall back to "-" for text and "0.00" for the two amounts, so every field is
        // always present in the JSON. The invoice number fills both the unique code and the
        // number. Buyer ID, seller ID and the totals go into three nested objects.
        JSONObject jo = new JSONObject();
        jo.put("UniqueCodeOfInvoice", ofdXmlMap.getOrDefault("发票号码", "-"));
        jo.put("NumberOfInvoice", ofdXmlMap.getOrDefault("发票号码", "-"));
        jo.put("DateOfIssue", ofdXmlMap.getOrDefault("开票日期", "-"));


        JSONObject j1 = new JSONObject();
        j1.put("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfPurchaser", ofdXmlMap.getOrDefault("购买方纳税人识别号", "-"));
        JSONObject j2 = new JSONObject();
        j2.put("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller", ofdXmlMap.getOrDefault("销售方纳税人识别号", "-"));
        JSONObject j3 = new JSONObject();
        j3.put("TotalTaxAmount", ofdXmlMap.getOrDefault("合计税额", "0.00"));
        j3.put("TaxIncludedAmountInFigures", ofdXmlMap.getOrDefault("合计金额", "0.00"));

        jo.put("BasicInformationOfPurchaserAbstract", j1);
        jo.put("BasicInformationOfSellerAbstract", j2);
        jo.put("InformationOfTaxableGoodsOrServicesAbstract", j3);
        return jo;
    }

    /**
     * bkrs and czei receivers get the issuer info back unchanged, before the type match, so no
     * receiver file is written for them. Other types must pass voucherTypeMatch against the
     * issuer's type string. The issuer XBRL is then read, converted to JSON and used to fill the
     * required receiver fields, and the result is written under a name derived from the issuer
     * path.
     */
    @Override
    public VoucherFileInfo generateXBRL(VoucherFileInfo issuerVoucherFileInfo
            , IReceiver receiver
            , AccountingEntityInformation accountingEntityInformation) {
        try {
            if (receiver.getVoucherType() == VoucherTypeEnum.bkrs) {
                log.info("电子对账单不分开具端与接收端");
                return issuerVoucherFileInfo;
            } else if (receiver.getVoucherType() == VoucherTypeEnum.czei) {
                //暂时不支持接收端
                log.info("财政电子票据分类标准修订中....");
                return issuerVoucherFileInfo;
            }
            if (!ReceiverUtil.voucherTypeMatch(issuerVoucherFileInfo.getVoucherType(), receiver.getVoucherType())) {
                throw new RuntimeException("类型不匹配."
                        + "开具端解析的xbrl类型:" + issuerVoucherFileInfo.getVoucherType()
                        + "　接收端生成的xbrl类型:" + receiver.getVoucherType()
                );
            }
            String xmlContent = com.landalin.xbrl.xbrljson.util.FileUtil.readFile(issuerVoucherFileInfo.getXbrlFilePath());
            // The receiver file name comes from the issuer XBRL path, so it depends on where
            // extractXBRL wrote or found that file.
            String receiverXmlFileName = ReceiverUtil.generateReceiverFileName(issuerVoucherFileInfo.getXbrlFilePath());
            log.info("receiverXmlFileName={}", receiverXmlFileName);
            JSONObject jo = VoucherFileUtil.xml2Json(xmlContent);

            // Filling happens before writing, so the generated file takes its required values from
            // the issuer JSON.
            IReceiver filledRequiredReceiver = ReceiverUtil.filledRequired(receiver, jo);
            VoucherFileInfo vi = ReceiverUtil.generateXbrlFile(filledRequiredReceiver, accountingEntityInformation, receiverXmlFileName);
            log.info("generateXBRL vi:{}", vi);
            return vi;

        } catch (Exception e) {
            log.error("generateXBRL err={}", e.getMessage(), e);
            throw new RuntimeException("generateXBRL err:" + e.getMessage());
        }
    }

    /**
     * Extraction errors arrive already wrapped by extractXBRL and stop before any receiver logic
     * runs.
     */
    @Override
    public VoucherFileInfo generateXBRL(String filePath, IReceiver receiver, AccountingEntityInformation accountingEntityInformation) {
        VoucherFileInfo issuerVoucherFileInfo = extractXBRL(filePath);
        return generateXBRL(issuerVoucherFileInfo, receiver, accountingEntityInformation);
    }

    /**
     * This method does not throw: any exception is logged and the value found so far is returned.
     */
    @Override
    public boolean isAei(String filePath) {
        boolean isAei = false;
        try {
            // OFD files use the same 20-character invoice-number test as extractXBRL.
            if (FileUtil.isOfd(filePath)) {
                OFD ofd = OfdParser.parseOfdFromFile(filePath);
                if (ofd.getDocBody().getDocInfo().getCustomDatas() != null) {
                    isAei = ofd.getDocBody().getDocInfo().getCustomDatas().getCustomData().stream()
                            .filter(x -> "发票号码".equals(x.getName())).anyMatch(x -> x.getValue().length() == 20);
                }
            }
            // For XML the answer is true whenever the file binds to EInvoice, with no check of the
            // invoice number.
            if (FileUtil.isXml(filePath)) {
                log.info("isAei xml格式测试");
                FileInputStream fis = new FileInputStream(filePath);

                EInvoice ei = EinvoiceUtil.xmlToObject(fis, EInvoice.class);
                if (ei == null) {
                    return isAei;
                }
                log.info("isAei xml格式测试:true");
                return true;
            }
            return isAei;
        } catch (Exception e) {
            log.error("isAei err={}", e.getMessage(), e);
            return isAei;
        }
    }

}
