/*
 * Drives the electronic-voucher service against voucher files built on the fly. xbrl() turns
 * configuration-shaped JSON into an XBRL instance, and zip() and pdf() wrap those bytes as OFD
 * packages, PDFs with embedded files or plain zips for extractXBRL to unpack. read() parses the
 * resulting XbrlFilePath back to JSON for fact assertions. Receiver documents are generated from
 * an issuer file, a receiver object and the accounting() fixture. Other tests cover the XbrlToJson
 * round trip, binding a digital-invoice XML to EInvoice, and the error messages for bad input;
 * input files go under a per-test TemporaryFolder whose root name is mixed into file names.
 */
package com.galleto.voucher.xbrl;

import static org.junit.Assert.*;

import api.VoucherFileInfo;
import api.VoucherFileUtil;

import com.alibaba.fastjson.JSONObject;
import com.bosssoft.tool.util.PdfExtractor;
import com.galleto.voucher.api.ElectronicVoucherService;
import com.galleto.voucher.api.impl.ElectronicVoucherServiceImpl;
import com.galleto.voucher.common.pojo.accounting.AccountingEntityInformation;
import com.galleto.voucher.common.pojo.accounting.InformationOfAccountingDocumentsTuple;
import com.galleto.voucher.common.pojo.accounting.InformationOfDebitAndCreditEntryTuple;
import com.galleto.voucher.common.pojo.einvoice.EInvoice;
import com.galleto.voucher.common.pojo.receiver.*;
import com.galleto.voucher.common.utils.EinvoiceUtil;
import com.galleto.voucher.xbrl.factory.ReceiverUtil;
import com.landalin.xbrl.xbrljson.convert.JsonToXbrl;
import com.landalin.xbrl.xbrljson.convert.XbrlToJson;
import com.landalin.xbrl.xbrljson.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XbrlVoucherTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own service
     * object.
     */
    private final ElectronicVoucherService service = new ElectronicVoucherServiceImpl();

    /** a digital invoice (数电票) XML */
    private static final String EINVOICE = "<EInvoice><Header><EIid>23442000000012345678</EIid><EInvoiceTag>SWEI4400</EInvoiceTag>"
            + "<InherentLabel><EInvoiceType><LabelCode>01</LabelCode><LabelName>数电票</LabelName></EInvoiceType></InherentLabel></Header>"
            + "<EInvoiceData><SellerInformation><SellerIdNum>91110000000000000X</SellerIdNum><SellerName>销售方</SellerName></SellerInformation>"
            + "<BasicInformation><TotalTax-includedAmount>113.00</TotalTax-includedAmount></BasicInformation></EInvoiceData></EInvoice>";

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; its generated root
     * name differs per test, and several helpers put that name into file names.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** issuer data of an ordinary invoice, shaped as the inv_ord_issuer configuration */
    private static final String INV_ORD = "{\"UniqueCodeOfInvoice\":\"04400220011112345678\",\"CodeOfInvoice\":\"044002200111\","
            + "\"NumberOfInvoice\":\"12345678\",\"DateOfIssue\":\"2023-05-04\","
            + "\"BasicInformationOfPurchaserAbstract\":{\"NameOfPurchaser\":\"购买方\"},"
            + "\"BasicInformationOfSellerAbstract\":{\"NameOfSeller\":\"销售方\",\"TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller\":\"91110000000000000X\"},"
            + "\"InformationOfTaxableGoodsOrServicesAbstract\":{\"TotalAmountExcludingTax\":\"100.00\",\"TotalTaxAmount\":\"13.00\",\"TaxIncludedAmountInFigures\":\"113.00\","
            + "\"InformationOfTaxableGoodsOrServicesTuple\":[{\"NameOfTaxableGoodsOrServices\":\"纸\",\"TaxRate\":\"0.13\"},{\"NameOfTaxableGoodsOrServices\":\"笔\"}]}}";

    /**
     * Converts JSON into an XBRL instance under the given configuration id and returns the file's
     * bytes. The JSON keys must follow that configuration's tree, as INV_ORD does with abstract
     * groups as nested objects and tuples as arrays. Each call writes into a new subfolder, so the
     * fixed name v.xbrl never clashes between calls.
     */
    private byte[] xbrl(String json, String configId) throws Exception {
        File dir = tmp.newFolder();
        new JsonToXbrl().createXbrlFile(JSONObject.parseObject(json), configId, dir.getPath(), "v.xbrl");
        return Files.readAllBytes(new File(dir, "v.xbrl").toPath());
    }

    /**
     * Writes a zip whose entry entries[i] holds data[i], pairing the two arrays by index. A data
     * array shorter than entries throws ArrayIndexOutOfBoundsException, and extra data elements
     * are ignored. An OFD package is itself a zip, so the .ofd inputs come from here too.
     * Try-with-resources closes the stream before the file is returned, which writes the zip's
     * central directory.
     */
    private File zip(String name, String[] entries, byte[]... data) throws Exception {
        File f = new File(tmp.getRoot(), tmp.getRoot().getName() + name); // unique: the code writes files named after it to java.io.tmpdir
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i++) {
                // putNextEntry closes the previous entry, so the entries are written one after
                // another without closeEntry calls.
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(data[i]);
            }
        }
        return f;
    }

    /**
     * Builds a minimal OFD.xml whose DocInfo carries custom data items: the given invoice number,
     * an issue date, amount and tax totals, and the seller tax id. The fully digital OFD case
     * expects its XBRL to be built from these items alone, e.g. TotalTaxAmount "13.00" from the
     * tax-total item. The bytes are UTF-8 so the Chinese item names survive.
     */
    private static byte[] ofdXml(String invoiceNumber) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ofd:OFD xmlns:ofd=\"http://www.ofdspec.org/2016\" Version=\"1.0\" DocType=\"OFD\">"
                + "<ofd:DocBody><ofd:DocInfo><ofd:DocID>d1</ofd:DocID><ofd:CustomDatas>"
                + "<ofd:CustomData Name=\"发票号码\">" + invoiceNumber + "</ofd:CustomData>"
                + "<ofd:CustomData Name=\"开票日期\">2023年05月04日</ofd:CustomData>"
                + "<ofd:CustomData Name=\"合计金额\">100.00</ofd:CustomData><ofd:CustomData Name=\"合计税额\">13.00</ofd:CustomData>"
                + "<ofd:CustomData Name=\"销售方纳税人识别号\">91110000000000000X</ofd:CustomData>"
                + "</ofd:CustomDatas></ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** a PDF with one page, an embedded file (if name given) and a custom 发票号码 entry (if given) */
    private File pdf(String name, String embeddedName, byte[] embedded, String invoiceNumber) throws Exception {
        File f = new File(tmp.getRoot(), tmp.getRoot().getName() + name); // unique: the code writes files named after it to java.io.tmpdir
        // Try-with-resources closes the document after save, so the file on disk is complete when
        // the method returns.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            // The embedded file is registered in the catalog's Names dictionary as an
            // EmbeddedFiles name tree with one leaf entry; both the tree key and the file spec's
            // file name are embeddedName.
            if (embeddedName != null) {
                PDComplexFileSpecification spec = new PDComplexFileSpecification();
                spec.setFile(embeddedName);
                // embedded must be non-null whenever embeddedName is, since ByteArrayInputStream
                // throws NullPointerException on a null array.
                spec.setEmbeddedFile(new PDEmbeddedFile(doc, new java.io.ByteArrayInputStream(embedded)));
                PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
                tree.setNames(java.util.Collections.singletonMap(embeddedName, spec));
                PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
                names.setEmbeddedFiles(tree);
                doc.getDocumentCatalog().setNames(names);
            }
            // The invoice number goes into the document information dictionary as a custom key.
            // di.pdf and plain.pdf carry only this key and no embedded file, and differ just in
            // its value.
            if (invoiceNumber != null) {
                doc.getDocumentInformation().setCustomMetadataValue("发票号码", invoiceNumber);
            }
            doc.save(f);
        }
        return f;
    }

    /**
     * Builds one accounting entity with one accounting document holding a balanced pair of
     * entries, debit then credit, each 113.00, matching the 113.00 tax-included total of the
     * invoice data. The receiver test reads entry index 1 and expects the credit, and the
     * round-trip test reads index 0 for 113.00, so this list order must stay.
     */
    private static AccountingEntityInformation accounting() {
        InformationOfDebitAndCreditEntryTuple debit = InformationOfDebitAndCreditEntryTuple.builder().debitOrCredit("借")
                .nameOfGeneralLedgerSubject("管理费用").recordedAmount(new BigDecimal("113.00")).build();
        InformationOfDebitAndCreditEntryTuple credit = InformationOfDebitAndCreditEntryTuple.builder().debitOrCredit("贷")
                .nameOfGeneralLedgerSubject("银行存款").recordedAmount(new BigDecimal("113.00")).build();
        return AccountingEntityInformation.builder().unifiedSocialCreditCodeOfAccountingEntity("91110000MA00000001")
                .nameOfAccountingEntity("会计主体").informationOfAccountingDocumentsTuples(Arrays.asList(
                        InformationOfAccountingDocumentsTuple.builder().numberOfAccountingDocuments("记-0001").postingDate("2023-05-06")
                                .accountingPeriod("2023-05").summaryOfAccountingDocuments("办公用品")
                                .informationOfDebitAndCreditEntryTuples(Arrays.asList(debit, credit)).build()))
                .build();
    }

    /**
     * Parses the XBRL file named by the info back to JSON, rereading the file on every call. The
     * assertions expect some facts at top level even though the input JSON nested them under
     * abstracts (NameOfSeller). HEADER and the accounting tuple are expected to come back as
     * nested objects.
     */
    private JSONObject read(VoucherFileInfo vi) throws Exception {
        return VoucherFileUtil.xml2Json(FileUtil.readFile(vi.getXbrlFilePath()));
    }

    /**
     * For each container kind, extractXBRL must report the voucher type and leave a file whose
     * facts read back. The cases are: OFD with an attached XBRL, OFD with only OFD.xml, PDF with
     * an embedded .xbrl, PDF with an embedded main.xml, PDF with only metadata (an expected
     * error), a zip with .xbrl plus signature, and a bare digital-invoice XML.
     */
    @Test
    public void extractXbrlFromEachKind() throws Exception {
        byte[] issuer = xbrl(INV_ORD, "inv_ord_issuer");
        // HEADER and MAIN are one-element arrays here, yet the assertions below read them back
        // through getJSONObject.
        byte[] ntrev = xbrl("{\"HEADER\":[{\"EINVOICE_ID\":\"NT0001\"}],\"EINVOICE_DATA\":[{\"MAIN\":[{\"BILL_DATE\":\"2023-05-04\",\"PAID_AMT\":\"50.00\"}]}]}", "ntrev_gpm_issuer");
        byte[] bker = xbrl("{\"IdentifyingCode\":\"B0001\",\"Currency\":\"CNY\",\"TransactionAmountInFigures\":\"113.00\"}", "bker_issuer");

        // OFD with the XBRL attached
        VoucherFileInfo vi = service.extractXBRL(zip("inv.ofd", new String[]{"OFD.xml", "Doc_0/Attachs/inv.xbrl"}, ofdXml("12345678"), issuer).getPath());
        // The attachment path Doc_0/Attachs/inv.xbrl sits beside the DocRoot named in OFD.xml. The
        // reported type is the configuration id the XBRL was built with.
        assertEquals("inv_ord_issuer", vi.getVoucherType());
        assertEquals("12345678", read(vi).getString("NumberOfInvoice"));
        assertEquals("销售方", read(vi).getString("NameOfSeller"));
        // OFD of a fully digital invoice: the XBRL is made from OFD.xml's custom data
        vi = service.extractXBRL(zip("aei.ofd", new String[]{"OFD.xml"}, ofdXml("23442000000012345678")).getPath());
        // With no attachment, the expected facts can only come from OFD.xml's custom data: the
        // 20-digit number, the seller tax id and the 13.00 tax total, under the same
        // inv_ord_issuer type as the attached case.
        assertEquals("inv_ord_issuer", vi.getVoucherType());
        assertEquals("23442000000012345678", read(vi).getString("NumberOfInvoice"));
        assertEquals("91110000000000000X", read(vi).getString("TaxpayerIdentificationNumberUnifiedSocialCreditCodeOfSeller"));
        assertEquals("13.00", read(vi).getString("TotalTaxAmount"));

        // non-tax PDF with the XBRL embedded
        vi = service.extractXBRL(pdf("ntrev.pdf", "ntrev.xbrl", ntrev, null).getPath());
        assertEquals("ntrev_gpm_issuer", vi.getVoucherType());
        // HEADER went in as a one-element array and is expected back as an object.
        assertEquals("NT0001", read(vi).getJSONObject("HEADER").getString("EINVOICE_ID"));
        assertEquals("50.00", read(vi).getJSONObject("EINVOICE_DATA").getJSONObject("MAIN").getString("PAID_AMT"));
        // fiscal e-bill PDF: its main XML
        byte[] bill = "<EInvoice><HEADER><EINVOICE_ID>CZ0001</EINVOICE_ID></HEADER></EInvoice>".getBytes(StandardCharsets.UTF_8);
        vi = service.extractXBRL(pdf("cz.pdf", "main.xml", bill, null).getPath());
        // The embedded file is main.xml, not .xbrl. The expected type is czei, and read() parses
        // that XML itself, so HEADER/EINVOICE_ID comes straight from bill.
        assertEquals("czei", vi.getVoucherType());
        assertEquals("CZ0001", read(vi).getJSONObject("HEADER").getString("EINVOICE_ID"));
        // digital-invoice PDF: the code's own "完善中"
        try {
            service.extractXBRL(pdf("di.pdf", null, null, "23442000000012345678").getPath());
            // fail() throws AssertionError, an Error rather than a RuntimeException. It therefore
            // escapes the catch below and fails the test when no exception came. The same
            // try/fail/catch shape recurs in errorPaths.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("完善中"));
        }

        // ZIP with an .xbrl
        vi = service.extractXBRL(zip("bker.zip", new String[]{"bker.xbrl", "bker.sign"}, bker, "sig".getBytes()).getPath());
        // The zip also holds bker.sign; the expected result is the .xbrl entry, typed bker_issuer.
        assertEquals("bker_issuer", vi.getVoucherType());
        assertEquals("B0001", read(vi).getString("IdentifyingCode"));

        // digital-invoice XML: the file itself
        File xml = tmp.newFile("dzfp.xml");
        Files.write(xml.toPath(), EINVOICE.getBytes(StandardCharsets.UTF_8));
        vi = service.extractXBRL(xml.getPath());
        assertEquals("inv_ord_issuer", vi.getVoucherType());
        // For a bare digital-invoice XML the reported path is the input file itself, and the type
        // is still inv_ord_issuer.
        assertEquals(xml.getPath(), vi.getXbrlFilePath());
    }

    /**
     * Each row of the table below is {issuer configuration id, issuer JSON, receiver, fact name,
     * expected value}. For every row an issuer XBRL is written and generateXBRL combines it with
     * the receiver and accounting(). The output is then checked for type, file name, schema
     * reference, the row's fact and the accounting data.
     */
    @Test
    public void generateReceiverXbrlForEachReceiver() throws Exception {
        String inv = "{\"CodeOfInvoice\":\"044002200111\",\"NumberOfInvoice\":\"12345678\",\"DateOfIssue\":\"2023-05-04\","
                + "\"BasicInformationOfSellerAbstract\":{\"NameOfSeller\":\"销售方\"},"
                + "\"InformationOfTaxableGoodsOrServicesAbstract\":{\"TotalTaxAmount\":\"13.00\"}}";
        String noCode = inv.replace("\"CodeOfInvoice\":\"044002200111\",", ""); // a digital invoice has a number only
        // Worked example for UniqueCodeOfInvoice: the inv_ord row has CodeOfInvoice 044002200111
        // (12 digits) and NumberOfInvoice 12345678 (8), and expects their concatenation
        // 04400220011112345678. The inv_spcl and inv_tlf noCode rows expect the number 12345678
        // alone. Other rows check a fact carried over from the issuer JSON, e.g. Currency CNY for
        // bker although its receiver sets no field.
        Object[][] cases = {
                {"inv_ord_issuer", inv, InvOrdReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceHasBeenBooked(true).build(),
                        "UniqueCodeOfInvoice", "04400220011112345678"},
                {"inv_spcl_issuer", inv, InvSpclReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceUsageHasBeenConfirmed(true)
                        .usageConfirmation("抵扣").periodOfUsageConfirmation("2023-05").whetherInvoiceHasBeenBooked(true)
                        .whetherInputVatHasBeenTransferredOut(false).amountOfTransferredOutInputVat(BigDecimal.ZERO).build(),
                        "NameOfSeller", "销售方"},
                {"inv_tlf_issuer", inv, TlfReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceUsageHasBeenConfirmed(true)
                        .usageConfirmation("抵扣").periodOfUsageConfirmation("2023-05").whetherInvoiceHasBeenBooked(true)
                        .whetherInputVatHasBeenTransferredOut(false).amountOfTransferredOutInputVat(BigDecimal.ZERO).build(),
                        "TotalTaxAmount", "13.00"},
                {"inv_spcl_issuer", noCode, InvSpclReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceUsageHasBeenConfirmed(true)
                        .usageConfirmation("抵扣").periodOfUsageConfirmation("2023-05").whetherInvoiceHasBeenBooked(true)
                        .whetherInputVatHasBeenTransferredOut(false).amountOfTransferredOutInputVat(BigDecimal.ZERO).build(),
                        "UniqueCodeOfInvoice", "12345678"},
                {"inv_tlf_issuer", noCode, TlfReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceUsageHasBeenConfirmed(true)
                        .usageConfirmation("抵扣").periodOfUsageConfirmation("2023-05").whetherInvoiceHasBeenBooked(true)
                        .whetherInputVatHasBeenTransferredOut(false).amountOfTransferredOutInputVat(BigDecimal.ZERO).build(),
                        "UniqueCodeOfInvoice", "12345678"},
                {"ntrev_gpm_issuer", "{\"HEADER\":[{\"EINVOICE_ID\":\"NT0001\"}],\"EINVOICE_DATA\":[{\"MAIN\":[{\"BILL_DATE\":\"2023-05-04\",\"PAID_AMT\":\"50.00\"}]}]}",
                        NtrevReceiver.builder().whetherInvoiceIsRedInvoice(false).whetherInvoiceHasBeenChecked(true).whetherInvoiceHasBeenBooked(true).build(),
                        "PAID_AMT", "50.00"},
                {"rai_issuer", "{\"ElectronicInvoiceRailwayETicketNumber\":\"R0001\",\"DateOfIssue\":\"2023-05-04\",\"TaxRate\":\"0.09\"}",
                        RailReceiver.builder().whetherInvoiceIsRedInvoice(false).whetherInvoiceHasBeenBooked(true).whetherInvoiceHasBeenDeducted(false)
                                .taxPeriodOfInvoiceDeduction("2023-05").build(),
                        "ElectronicInvoiceRailwayETicketNumber", "R0001"},
                {"atr_issuer", "{\"ElectronicInvoiceAirTransportReceiptNumber\":\"A0001\",\"Fare\":\"800.00\",\"ReasonOfRushRed\":\"退票\"}",
                        AtrReceiver.builder().whetherInvoiceHasBeenChecked(true).whetherInvoiceHasBeenBooked(true).whetherInvoiceHasBeenDeducted(false)
                                .taxPeriodOfInvoiceDeduction("2023-05").build(),
                        "WhetherReceiptIsRedReceipt", "true"},
                {"bker_issuer", "{\"IdentifyingCode\":\"B0001\",\"Currency\":\"CNY\",\"TransactionAmountInFigures\":\"113.00\"}",
                        BkerReceiver.builder().build(), "Currency", "CNY"},
        };
        for (Object[] c : cases) {
            String type = (String) c[0];
            IReceiver receiver = (IReceiver) c[2];
            // Each issuer file goes in its own new folder and is named after the type plus the
            // root name; it holds XBRL bytes despite the .xml suffix.
            File issuerFile = new File(tmp.newFolder(), type + "_" + tmp.getRoot().getName() + ".xml");
            Files.write(issuerFile.toPath(), xbrl((String) c[1], type));
            // Only type and path are set; that is all generateXBRL gets about the issuer.
            VoucherFileInfo issuer = new VoucherFileInfo();
            issuer.setVoucherType(type);
            issuer.setXbrlFilePath(issuerFile.getPath());

            VoucherFileInfo vi = service.generateXBRL(issuer, receiver, accounting());

            // The reported type must be the receiver's enum name. The path must contain the issuer
            // id with issuer replaced by receiver, e.g. inv_spcl_issuer becomes inv_spcl_receiver.
            assertEquals(receiver.getVoucherType().name(), vi.getVoucherType());
            assertTrue(vi.getXbrlFilePath().contains(type.replace("issuer", "receiver")));
            JSONObject jo = read(vi);
            assertTrue(FileUtil.readFile(vi.getXbrlFilePath()).contains(vi.getVoucherType() + ".xsd"));
            // The row's configuration id is the assertion message, so a failure names the row.
            assertEquals(type, c[4], jo.getString((String) c[3]));
            assertEquals("会计主体", jo.getString("NameOfAccountingEntity"));
            JSONObject doc = jo.getJSONObject("InformationOfAccountingDocumentsTuple");
            assertEquals("记-0001", doc.getString("NumberOfAccountingDocuments"));
            // Index 1 is the credit entry, following the debit-then-credit order from
            // accounting().
            assertEquals("贷", doc.getJSONArray("InformationOfDebitAndCreditEntryTuple").getJSONObject(1).getString("DebitOrCredit"));
        }
        // from the voucher file: a digital-invoice XML gives its EIid as the invoice's unique code
        File xml = tmp.newFile("dzfp_issuer_" + tmp.getRoot().getName() + ".xml");
        Files.write(xml.toPath(), EINVOICE.getBytes(StandardCharsets.UTF_8));
        // This overload takes the voucher file path instead of a VoucherFileInfo. The issuer is
        // the raw digital-invoice XML, and its 20-digit EIid is expected as UniqueCodeOfInvoice.
        VoucherFileInfo vi = service.generateXBRL(xml.getPath(), InvOrdReceiver.builder().whetherInvoiceHasBeenChecked(true)
                .whetherInvoiceHasBeenBooked(true).build(), accounting());
        assertEquals("23442000000012345678", read(vi).getString("UniqueCodeOfInvoice"));
        // bank statements and fiscal e-bills keep the issuer's document
        VoucherFileInfo issuer = new VoucherFileInfo();
        // assertSame demands the very same info object back, not an equal one. The info has
        // neither type nor path, and both the BkrsReceiver and the CzpjReceiver call are expected
        // to return it.
        assertSame(issuer, service.generateXBRL(issuer, new BkrsReceiver(), accounting()));
        assertSame(issuer, service.generateXBRL(issuer, CzpjReceiver.builder().whetherInvoiceIsRedInvoice(false)
                .whetherInvoiceHasBeenChecked(true).whetherInvoiceHasBeenBooked(true).build(), accounting()));
    }

    /**
     * A JSON to XBRL to JSON round trip must reproduce INV_ORD exactly, through both the path and
     * the string overloads. JSONObject equality compares the maps, so an absent fact must stay
     * absent rather than come back as an empty key; the second goods item's TaxRate is one such
     * fact.
     */
    @Test
    public void xbrlToJsonGivesTheConfigurationTree() throws Exception {
        byte[] issuer = xbrl(INV_ORD, "inv_ord_issuer");
        File f = tmp.newFile("inv.xbrl");
        Files.write(f.toPath(), issuer);
        JSONObject expected = JSONObject.parseObject(INV_ORD);
        XbrlToJson xj = new XbrlToJson();
        assertEquals(expected, xj.convertXbrlJsonDataWithPath(f.getPath(), "inv_ord_issuer"));
        // The bytes are decoded as UTF-8 to match how the Chinese names were written.
        assertEquals(expected, xj.convertXbrlJsonData(new String(issuer, StandardCharsets.UTF_8), "inv_ord_issuer"));
        // the receiver document: its tuples nest
        String receiverXbrl = ReceiverUtil.generateXbrl(BkerReceiver.builder().currency("CNY").build(), accounting());
        // Here the one-element accounting tuple comes back as a JSONArray, whereas read() yields a
        // plain object for the same tuple. The 113.00 checked below is the debit at index 0.
        JSONObject r = xj.convertXbrlJsonData(receiverXbrl, "bker_receiver");
        assertEquals("CNY", r.getString("Currency"));
        assertEquals("113.00", r.getJSONArray("InformationOfAccountingDocumentsTuple").getJSONObject(0)
                .getJSONArray("InformationOfDebitAndCreditEntryTuple").getJSONObject(0).getString("RecordedAmount"));
    }

    /**
     * Binds the digital-invoice XML to EInvoice and checks fields at several depths. The
     * hyphenated element TotalTax-includedAmount is expected in getTotalTaxIncludedAmount, and the
     * amount stays the string "113.00".
     */
    @Test
    public void digitalInvoiceXmlToEInvoice() throws Exception {
        File xml = tmp.newFile("dzfp.xml");
        Files.write(xml.toPath(), EINVOICE.getBytes(StandardCharsets.UTF_8));
        // Try-with-resources closes the stream even when an assertion fails.
        try (FileInputStream fis = new FileInputStream(xml)) {
            EInvoice ei = EinvoiceUtil.xmlToObject(fis, EInvoice.class);
            assertEquals("23442000000012345678", ei.getHeader().getEIid());
            assertEquals("01", ei.getHeader().getInherentLabel().getEInvoiceType().getLabelCode());
            assertEquals("销售方", ei.getEInvoiceData().getSellerInformation().getSellerName());
            assertEquals("113.00", ei.getEInvoiceData().getBasicInformation().getTotalTaxIncludedAmount());
        }
    }

    /**
     * XbrlToJson reports bad input with null. json2Xbrl, extractXBRLFromZIP, extractXBRL and
     * generateXBRL are expected to throw a RuntimeException whose message contains a known
     * fragment; only the fragment is checked, not the whole text.
     */
    @Test
    public void errorPaths() throws Exception {
        XbrlToJson xj = new XbrlToJson();
        String issuer = new String(xbrl(INV_ORD, "inv_ord_issuer"), StandardCharsets.UTF_8);
        // unknown configuration id, blank id, broken xml: no json
        assertNull(xj.convertXbrlJsonData(issuer, "no_such_config"));
        assertNull(xj.convertXbrlJsonData(issuer, " "));
        assertNull(xj.convertXbrlJsonData("<a>", "inv_ord_issuer"));
        // A missing file is also expected to give null rather than an exception.
        assertNull(xj.convertXbrlJsonDataWithPath(new File(tmp.getRoot(), "missing.xbrl").getPath(), "inv_ord_issuer"));
        try {
            VoucherFileUtil.json2Xbrl("{}", "no_such_config");
            fail();
        } catch (RuntimeException e) {
            // The message must name the unknown configuration id.
            assertTrue(e.getMessage().contains("no_such_config"));
        }
        // a zip without xbrl, a zip whose .xbrl is not an instance document
        try {
            // The entry holds a valid instance document but is named a.xml, and the expected error
            // is 没有xbrl. The expectation is therefore that entries are picked by the .xbrl name,
            // not by content.
            VoucherFileUtil.extractXBRLFromZIP(zip("e.zip", new String[]{"a.xml"}, issuer.getBytes(StandardCharsets.UTF_8)).getPath());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("没有xbrl"));
        }
        try {
            // This is the reverse case: the entry is named .xbrl but holds a non-XBRL root
            // element, and it must be rejected.
            VoucherFileUtil.extractXBRLFromZIP(zip("n.zip", new String[]{"a.xbrl"}, "<EInvoice/>".getBytes()).getPath());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("不是有效的xbrl文件"));
        }
        // unsupported types: a .txt, a pdf of no known kind
        try {
            // An empty .txt file is expected to be refused as an unsupported file type.
            service.extractXBRL(tmp.newFile("a.txt").getPath());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("不支持的文件类型"));
        }
        File plain = pdf("plain.pdf", null, null, "12345678");
        // plain.pdf has no embedded files, and PdfExtractor.mainXml finds no main XML in it
        // (length 0). It differs from di.pdf only in the invoice-number value, 8 digits against
        // 20, yet the expected error differs: unsupported PDF type here, 完善中 there.
        assertEquals(0, PdfExtractor.mainXml(Files.readAllBytes(plain.toPath())).length);
        try {
            service.extractXBRL(plain.getPath());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("不支持的pdf文件类型"));
        }
        // a receiver of another voucher type
        VoucherFileInfo ord = new VoucherFileInfo();
        // Only the voucher type is set. Pairing an inv_ord_issuer with a BkerReceiver is expected
        // to fail with the type-mismatch message.
        ord.setVoucherType("inv_ord_issuer");
        try {
            service.generateXBRL(ord, BkerReceiver.builder().build(), accounting());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("类型不匹配"));
        }
    }
}
