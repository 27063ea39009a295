/*
 * Turns a receiver-side voucher object plus accounting information into XBRL, either as a string
 * or as a file. Both generators merge the two objects into one JSON through JsonUtil.combinedJson
 * and pass it to VoucherFileUtil, keyed by the name of the receiver's voucher type enum. The
 * remaining static helpers derive a receiver file name from an issuer path, delegate
 * required-field filling to the receiver itself, and test a type string against an enum prefix. No
 * state is kept between calls.
 */
package com.galleto.voucher.xbrl.factory;

import api.VoucherFileInfo;
import api.VoucherFileUtil;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;
import com.galleto.voucher.common.pojo.accounting.AccountingEntityInformation;
import com.galleto.voucher.common.pojo.receiver.IReceiver;
import com.galleto.voucher.common.utils.JsonUtil;

import java.io.File;

/**
 * 收取端的每种电子凭证，转成XBRL文档的工具类
 */
public class ReceiverUtil {

    /**
     * 通过收取端业务对象和会计信息生成电子凭证收取端结构化数据xbrl内容
     *
     * @param receiver      收取端业务对象
     * @param accountingEntityInformation 会计信息
     * @return 电子凭证收取端结构化数据xbrl内容
     */
    public static String generateXbrl(IReceiver receiver
            , AccountingEntityInformation accountingEntityInformation) {
        try {
            String json = JsonUtil.combinedJson(receiver, accountingEntityInformation);
            // The voucher type enum's name() selects the conversion, so a receiver whose
            // getVoucherType() returns null fails here and is reported through the catch below.
            String xbrl = VoucherFileUtil.json2Xbrl(json, receiver.getVoucherType().name());
            System.out.println(xbrl);
            return xbrl;
        } catch (Exception ex) {
            // Any failure, including a null receiver, becomes a RuntimeException that carries only
            // the original message text.
            throw new RuntimeException("通过接收端业务对象和会计信息生成电子凭证接收端结构化数据xbrl内容 err="+ex.getMessage());
        }
    }

    /**
     * 通过收取端业务对象和会计信息生成电子凭证收取端结构化数据xbrl文件，并把文件路径返回
     *
     * @param receiver      收取端业务对象
     * @param accountingEntityInformation 会计信息
     * @param receiverXmlFileName 生成的XML文件名称
     * @return xbrl文件路径
     */
    public static VoucherFileInfo generateXbrlFile(IReceiver receiver
            , AccountingEntityInformation accountingEntityInformation
            , String receiverXmlFileName) {
        // The returned path is computed here from the java.io.tmpdir property and the given name;
        // json2File receives only the name, not this path.
        String outFilePath = System.getProperty("java.io.tmpdir") + File.separator + receiverXmlFileName;
        try {
            String json = JsonUtil.combinedJson(receiver, accountingEntityInformation);
            // The same JSON merge as generateXbrl is used, so both methods yield the same XBRL
            // content for the same inputs.
            VoucherFileUtil.json2File(json, receiver.getVoucherType().name(), receiverXmlFileName);
            VoucherFileInfo vi=new VoucherFileInfo();
            vi.setVoucherType(receiver.getVoucherType().name());
            vi.setXbrlFilePath(outFilePath);
            System.out.println(vi);
            return vi;
        } catch (Exception ex) {
            throw new RuntimeException("generateXbrlFile 通过接收端业务对象和会计信息生成电子凭证接收端结构化数据xbrl内容 err="+ex.getMessage());
        }
    }

    /**
     * 传入开据端生成的电子凭证XML文件路径，返回对应的接收端的文件名称（最后一个/之后的部分）
     *
     * @param issuerVoucherFilePath      开据端生成的电子凭证XML文件路径
     *
     * @return 收取端电子凭证XML文件名称
     */
    public static String generateReceiverFileName(String issuerVoucherFilePath) {
        // Every occurrence of "issuer" is replaced, directories included:
        // "/data/issuer/a_issuer.xml" becomes "/data/receiver/a_receiver.xml" and yields
        // "a_receiver.xml".
        String receiverVoucherFilePath = issuerVoucherFilePath.replace("issuer", "receiver");
        // Taking the larger of the last '/' and '\' indexes handles both separator styles; with
        // neither present the index is -1, so substring(0) returns the whole string.
        return receiverVoucherFilePath.substring(
                Math.max(receiverVoucherFilePath.lastIndexOf("/"), receiverVoucherFilePath.lastIndexOf("\\"))+1);

    }

    /**
     * 补充每种收取端对象的必要属性
     * @param receiver 收取端对象
     * @param jo 源json对象
     * @return 收取端对象
     */
    public static IReceiver filledRequired(IReceiver receiver, JSONObject jo) {
        // Mutates the passed receiver in place and returns that same instance so callers can
        // chain.
        receiver.filledRequired(jo);
        return receiver;
    }

    /**
     * 判断凭证类型与枚举关系是否对应
     * @param voucherType 凭证类型
     * @param voucherTypeEnum 凭证类型枚举
     * @return 是否对应上
     */
    public static boolean voucherTypeMatch(String voucherType, VoucherTypeEnum voucherTypeEnum) {
        String voucherTypePrefix = voucherTypeEnum.prefix();
        System.out.println("voucherType="+voucherType+"  voucherTypePrefix:"+voucherTypePrefix);
        // Only a prefix test, so any longer type code that starts with the enum's prefix also
        // matches; a null voucherType throws NullPointerException.
        return voucherType.startsWith(voucherTypePrefix);
    }
}
