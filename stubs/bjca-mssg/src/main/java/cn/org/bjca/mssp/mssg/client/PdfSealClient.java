package cn.org.bjca.mssp.mssg.client;

import cn.org.bjca.mssp.mssg.platform.sdk.message.ChannelMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ClientSignBean;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ClientSignMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.CloudRespMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.ReqMessage;
import cn.org.bjca.mssp.mssg.platform.sdk.message.UserSeal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * 替身（stand-in）：BJCA 云签章服务的 PDF 客户端，在进程内用 PDFBox 把用户的印章图片盖在关键字旁，
 * 签好的 PDF 只存于内存。
 */
public class PdfSealClient {

    private final MSSGClientMul client;
    private final Map<String, byte[]> sealed = Collections.synchronizedMap(new HashMap<>());

    public PdfSealClient(MSSGClientMul client) {
        this.client = client;
    }

    public CloudRespMessage batchPersonalSyncSign(ReqMessage reqMessage) throws IOException {
        ClientSignMessage message = reqMessage.getClientSignMessages().get(0);
        UserSeal size = reqMessage.getUserinfo().getUserSeal();
        UserSeal seal;
        try {
            seal = client.getUserInfo(reqMessage.getUserinfo().getKeyID()).getUserSeal();
        } catch (ClientException e) {
            return response("404", e.getMessage());
        }
        if (seal == null || seal.getSealImg() == null) {
            return response("400", "user has no seal picture");
        }
        try (PDDocument document = PDDocument.load(message.getPdfBty())) {
            KeywordFinder finder = new KeywordFinder(message.getKeyword());
            finder.getText(document);
            if (finder.page < 0) {
                return response("400", "keyword not found: " + message.getKeyword());
            }
            PDPage page = document.getPage(finder.page);
            PDImageXObject image = PDImageXObject.createFromByteArray(document,
                    Base64.getDecoder().decode(seal.getSealImg()), "seal");
            try (PDPageContentStream content = new PDPageContentStream(document, page,
                    PDPageContentStream.AppendMode.APPEND, true, true)) {
                float y = page.getMediaBox().getHeight() - finder.y - size.getSealHeight() / 2;
                content.drawImage(image, finder.x + message.getMoveSize(), y + message.getHeightMoveSize(),
                        size.getSealWidth(), size.getSealHeight());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            ClientSignBean bean = new ClientSignBean();
            bean.setSignUniqueId(UUID.randomUUID().toString());
            sealed.put(bean.getSignUniqueId(), out.toByteArray());
            CloudRespMessage response = response("200", "OK");
            response.setClientSignList(Collections.singletonList(bean));
            return response;
        }
    }

    public ChannelMessage getSignSealStatus(ReqMessage reqMessage) {
        ChannelMessage message = new ChannelMessage();
        message.setCloudRespMessage(sealed.containsKey(reqMessage.getSignId())
                ? response("200", "OK") : response("404", "unknown signId: " + reqMessage.getSignId()));
        return message;
    }

    public CloudRespMessage cloudSealCommitSign(ReqMessage reqMessage) {
        byte[] pdf = sealed.get(reqMessage.getSignId());
        if (pdf == null) {
            return response("404", "unknown signId: " + reqMessage.getSignId());
        }
        CloudRespMessage response = response("200", "OK");
        response.setBody(pdf);
        return response;
    }

    private static CloudRespMessage response(String statusCode, String statusInfo) {
        CloudRespMessage response = new CloudRespMessage();
        response.setStatusCode(statusCode);
        response.setStatusInfo(statusInfo);
        return response;
    }

    /**
     * 找出关键字第一次出现的页和它右端基线的位置（自页面左上角量起）
     */
    private static class KeywordFinder extends PDFTextStripper {
        private final String keyword;
        private int page = -1;
        private float x;
        private float y;

        KeywordFinder(String keyword) throws IOException {
            this.keyword = keyword;
        }

        @Override
        protected void writeString(String text, List<TextPosition> textPositions) {
            int index = text.indexOf(keyword);
            if (page < 0 && index >= 0) {
                TextPosition last = textPositions.get(index + keyword.length() - 1);
                page = getCurrentPageNo() - 1;
                x = last.getXDirAdj() + last.getWidthDirAdj();
                y = last.getYDirAdj();
            }
        }
    }
}
