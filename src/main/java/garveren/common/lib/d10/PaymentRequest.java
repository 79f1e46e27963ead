/*
 * Builds and parses one binary request frame made of tag-length-value fields. A Builder collects
 * field values either through its setters or by decoding a received frame in its byte-array
 * constructor, and build hands them to the private constructor, which fixes the message type
 * passed to POSMessage. getMessage then wraps the TLV body from getDataBlock with serial number,
 * type, lengths, a CRC and start and end markers. Optional fields hold the sentinels -1 or
 * "default" until set, and only values that differ from their sentinel are serialized, so the
 * Builder's initial values decide which tags appear.
 */
package garveren.common.lib.d10;

import garveren.common.lib.d10.models.Fee;
import garveren.common.lib.d10.tables.PrintFormatType;
import garveren.common.lib.d10.util.StringUtils;
import garveren.common.lib.d10.util.TLVUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Instances come only from Builder, since both constructors are private; the fee list can still
 * grow afterwards through addFee.
 */
public class PaymentRequest extends POSMessage {

	/**
	 * Marks an unset numeric field; doubles are compared against it too, so a real amount of -1.0
	 * counts as unset and is omitted.
	 */
	private static final int DEFAULT_INT = -1;
	/**
	 * Marks an unset string field; a real value equal to this text is likewise omitted, and a null
	 * string makes getDataBlock throw, because equals is called on the field.
	 */
	private static final String DEFAULT_STRING = "default";

	private int tranType;
	private int acquirerId;
	private int issuerId;
	private String saleId;
	private String authCode;
	private String refNo;
	private Calendar tranDate;
	private Calendar tranTime;
	private String merchantId;
	private String terminalId;
	/**
	 * Number of decimal places used when every amount, fee amounts included, is encoded as BCD;
	 * the Builder starts it at 0 rather than the sentinel, so the DECIMAL_POINT tag is normally
	 * written.
	 */
	private int decimalPoint;
	private int installmentCount;
	private int currencyCode;
	private int batchNo;
	private int stanNo;
	private double tranAmount;
	private double cashBackAmount;
	/**
	 * The same list object the Builder held, so additions made through either one are seen by
	 * both.
	 */
	private List<Fee> feeList;

	/**
	 * The Builder defaults this to the ordinal of PRINT_ON_DEVICE, so the tag is emitted unless it
	 * is set to -1.
	 */
	private int printFormatType;
	private double amount;


	/**
	 * The second super argument is the message type; Builder(byte[]) rejects any frame whose type
	 * field is not this same value.
	 */
	private PaymentRequest(String serialNo, int messageNumber, double amount) {
		super(serialNo, 16747122, messageNumber);
		this.amount = amount;
	}

	private PaymentRequest(Builder builder) {
		this(builder.serialNo, builder.messageNumber, builder.amount);

		this.tranType = builder.tranType;
		this.acquirerId = builder.acquirerId;
		this.issuerId = builder.issuerId;
		this.saleId = builder.saleId;
		this.authCode = builder.authCode;
		this.refNo = builder.refNo;
		this.tranDate = builder.tranDate;
		this.tranTime = builder.tranTime;
		this.merchantId = builder.merchantId;
		this.terminalId = builder.terminalId;
		this.decimalPoint = builder.decimalPoint;
		this.installmentCount = builder.installmentCount;
		this.currencyCode = builder.currencyCode;
		this.batchNo = builder.batchNo;
		this.stanNo = builder.stanNo;
		this.tranAmount = builder.tranAmount;
		this.cashBackAmount = builder.cashBackAmount;
		this.feeList = builder.feeList;
		this.printFormatType = builder.printFormatType;
	}

	public double getAmount() {
		return amount;
	}

	public int getTranType() {
		return tranType;
	}

	public int getAcquirerId() {
		return acquirerId;
	}

	public int getIssuerId() {
		return issuerId;
	}

	public String getSaleId() {
		return saleId;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getRefNo() {
		return refNo;
	}

	public Calendar getTranDate() {
		return tranDate;
	}

	public Calendar getTranTime() {
		return tranTime;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public int getDecimalPoint() {
		return decimalPoint;
	}

	public int getInstallmentCount() {
		return installmentCount;
	}

	public int getCurrencyCode() {
		return currencyCode;
	}

	public int getBatchNo() {
		return batchNo;
	}

	public int getStanNo() {
		return stanNo;
	}

	public double getTranAmount() {
		return tranAmount;
	}

	public double getCashBackAmount() {
		return cashBackAmount;
	}

	public List<Fee> getFeeList() {
		return feeList;
	}

	public int getPrintFormatType() {
		return printFormatType;
	}

	/**
	 * Appends only while the list holds fewer than MAX_FEE_ITEM_COUNT entries; when it is full the
	 * list is left unchanged and false is returned.
	 */
	public boolean addFee(int feeType, double amount) {
		if (feeList.size() < MessageConstants.MAX_FEE_ITEM_COUNT) {
			feeList.add(new Fee(feeType, amount));
			return true;
		}
		return false;
	}


	/**
	 * Frame order: STX, two-byte length, zero-padded serial, message type, data length, data
	 * block, two-byte CRC, ETX.
	 */
	@Override
	public byte[] getMessage() {
		ByteList message = new ByteList();
		//HEAD
		message.addAll(MessageBuilder.getBytes(StringUtils.padLeft(getSerialNo(), MessageConstants.LEN_SERIAL, '0')));
		//MSG TYPE
		message.addAll(MessageBuilder.hexToByteArray(getMessageType()));
		//DATA
		byte[] body = getDataBlock();
		// addDataLen encodes the body size; Builder(byte[]) reads it back with getDataBlockLen and
		// getLengthOffset, so the two sides must stay in step.
		message.addAll(MessageBuilder.addDataLen(body.length));
		message.addAll(body);
		//LENGTH + CRC + STX/ETX
		message.addAll(0, MessageBuilder.hexToByteArray(message.size(), 2));
		// The CRC is computed on the array after the length prefix is in place, so it must come
		// after that insert; STX and ETX are added later and lie outside it.
		message.addAll(MessageBuilder.hexToByteArray(MessageBuilder.getCRC16(message.asPrimitiveArray(), 2)
				, 2));
		message.addAll(0,
				MessageBuilder.hexToByteArray(MessageFields.STX));
		message.addAll(MessageBuilder.hexToByteArray(MessageFields.ETX));

		return message.asPrimitiveArray();
	}

	/**
	 *
	 * @return data block excluding length
	 */
	private byte[] getDataBlock() {
		// Sequence number and amount are always written; every other tag is written only when its
		// field differs from its sentinel, and always in this fixed order.
		ByteList body = new ByteList();

		TLVUtils.addHex(body, MessageFields.MESSAGE_SEQUENCE_NO, MessageConstants.LEN_MESSAGE_SEQUENCE_NO, getMessageNumber());
		// The amount is scaled by decimalPoint, so amount, tran amount, cashback and fees all
		// share one precision.
		TLVUtils.addDoubleBCD(body, MessageFields.AMOUNT, MessageConstants.LEN_AMOUNT, amount, decimalPoint);

		if (tranType != DEFAULT_INT) {
			TLVUtils.addHex(body, MessageFields.TRAN_TYPE, MessageConstants.LEN_TRAN_TYPE, tranType);
		}
		if (acquirerId != DEFAULT_INT) {
			TLVUtils.addIntBCD(body, MessageFields.ACQUIRER_ID, MessageConstants.LEN_ACQUIRER_ID, acquirerId);
		}
		if (issuerId != DEFAULT_INT) {
			TLVUtils.addIntBCD(body, MessageFields.ISSUER_ID, MessageConstants.LEN_ISSUER_ID, issuerId);
		}
		if (!saleId.equals(DEFAULT_STRING)) {
			TLVUtils.addASCII(body, MessageFields.SALE_ID, saleId);
		}
		if (!authCode.equals(DEFAULT_STRING)) {
			TLVUtils.addASCII(body, MessageFields.AUTH_CODE, authCode);
		}
		if (!refNo.equals(DEFAULT_STRING)) {
			TLVUtils.addASCII(body, MessageFields.REF_NUMBER, refNo);
		}
		if (tranDate != null) {
			TLVUtils.addByteArray(body, MessageFields.TRAN_DATE, MessageBuilder.date2Bytes(tranDate));
		}
		if (tranTime != null) {
			TLVUtils.addByteArray(body, MessageFields.TRAN_TIME, MessageBuilder.time2Bytes(tranTime));
		}
		if (!merchantId.equals(DEFAULT_STRING)) {
			TLVUtils.addASCII(body, MessageFields.MERCHANT_ID, merchantId);
		}
		if (!terminalId.equals(DEFAULT_STRING)) {
			TLVUtils.addASCII(body, MessageFields.TERMINAL_ID, terminalId);
		}
		if (decimalPoint != DEFAULT_INT) {
			TLVUtils.addHex(body, MessageFields.DECIMAL_POINT, MessageConstants.LEN_DECIMAL_POINT, decimalPoint);
		}
		if (installmentCount != DEFAULT_INT) {
			TLVUtils.addHex(body, MessageFields.INSTALLMENT_COUNT, MessageConstants.LEN_INSTALLMENT_COUNT, installmentCount);
		}
		if (currencyCode != DEFAULT_INT) {
			TLVUtils.addIntBCD(body, MessageFields.CURRENCY_CODE, MessageConstants.LEN_CURRENCY_CODE, currencyCode);
		}
		if (batchNo != DEFAULT_INT) {
			TLVUtils.addIntBCD(body, MessageFields.BATCH_NO, MessageConstants.LEN_BATCH_NO, batchNo);
		}
		if (stanNo != DEFAULT_INT) {
			TLVUtils.addIntBCD(body, MessageFields.STAN_NO, MessageConstants.LEN_STAN_NO, stanNo);
		}
		// For example, a tranAmount left at the Builder default of -1 is skipped, while 0.0 is
		// written.
		if (tranAmount != DEFAULT_INT) {
			TLVUtils.addDoubleBCD(body, MessageFields.TRAN_AMOUNT, MessageConstants.LEN_TRAN_AMOUNT, tranAmount, decimalPoint);
		}
		if (cashBackAmount != DEFAULT_INT) {
			TLVUtils.addDoubleBCD(body, MessageFields.CASHBACK_AMOUNT, MessageConstants.LEN_CASHBACK_AMOUNT, cashBackAmount, decimalPoint);
		}

		// Fees are nested: each entry is a FEE_TYPE TLV followed by a FEE_AMOUNT TLV, and the
		// whole sequence becomes the value of one FEE_INFO TLV; an empty list writes no FEE_INFO
		// at all.
		if (!feeList.isEmpty()) {

			ByteList fees = new ByteList();
			for (Fee fee : feeList) {
				// The fee type goes out as the raw bytes from hexToByteArray; the parser reads it
				// back as LEN_FEE_TYPE bytes after skipping a 3-byte tag and a 1-byte length.
				TLVUtils.addByteArray(fees, MessageFields.FEE_TYPE, MessageBuilder.hexToByteArray(fee.getFeeType()));
				TLVUtils.addDoubleBCD(fees, MessageFields.FEE_AMOUNT, MessageConstants.LEN_FEE_AMOUNT, fee.getFeeAmount(), decimalPoint);
			}
			TLVUtils.addByteArray(body, MessageFields.FEE_INFO, fees.asPrimitiveArray());
		}

		if (printFormatType != DEFAULT_INT) {
			TLVUtils.addHex(body, MessageFields.PRINT_FORMAT_TYPE, MessageConstants.LEN_PRINT_FORMAT_TYPE, printFormatType);
		}

		return body.asPrimitiveArray();
	}

	/**
	 * Every optional field starts at its sentinel, so calling its setter is what makes its tag
	 * appear; build passes on the same fee list object, so reusing a builder after build shares
	 * fees with the request.
	 */
	public static class Builder {
		private String serialNo;
		private int messageNumber;
		/**
		 * Stays -1 in a builder made from bytes that carry no AMOUNT tag.
		 */
		private double amount = DEFAULT_INT;
		private int tranType = DEFAULT_INT;
		private int acquirerId = DEFAULT_INT;
		private int issuerId = DEFAULT_INT;
		private String saleId = DEFAULT_STRING;
		private String authCode = DEFAULT_STRING;
		private String refNo = DEFAULT_STRING;
		private Calendar tranDate;
		private Calendar tranTime;
		private String merchantId = DEFAULT_STRING;
		private String terminalId = DEFAULT_STRING;
		/**
		 * Starts at 0, not -1; in Builder(byte[]) amounts read before a DECIMAL_POINT tag are
		 * decoded with this 0 and rescaled when that tag arrives.
		 */
		private int decimalPoint = 0;
		private int installmentCount = DEFAULT_INT;
		private int currencyCode = DEFAULT_INT;
		private int batchNo = DEFAULT_INT;
		private int stanNo = DEFAULT_INT;
		private double tranAmount = DEFAULT_INT;
		private double cashBackAmount = DEFAULT_INT;
		private List<Fee> feeList;
		private int printFormatType = PrintFormatType.PRINT_ON_DEVICE.ordinal();

		public Builder(String serialNo, int messageNumber, double amount) {
			this.serialNo = serialNo;
			this.messageNumber = messageNumber;
			this.amount = amount;
			this.feeList = new ArrayList<Fee>();
		}


		/**
		 * Constructs builder using byte array data. This method will not call build, it will parse raw data only.
		 * Unknown tags are skipped.
		 * @param data raw message bytes
		 */
		public Builder(byte[] data) {
			// The fixed offsets 3, 15 and 18 locate the serial, type and data length in the layout
			// getMessage writes; changing LEN_SERIAL or the prefix sizes there requires changing
			// them here.
			int offset = 3;
			setSerialNo(new String(MessageBuilder.getBytesFromOffset(data, offset, MessageConstants.LEN_SERIAL)));
			// The list must exist before the TLV loop, because the FEE_INFO case calls addFee.
			feeList = new ArrayList<>();
			offset = 15;
			int messageType = MessageBuilder.byteArrayToHex(data, offset, 3);

			// Any other type aborts construction with IllegalArgumentException before the body is
			// read.
			if (messageType != 16747122) {
				throw new IllegalArgumentException("Message type mismatch");
			}
			else {
				offset = 18;
				int len = MessageBuilder.getDataBlockLen(data, offset);
				offset += MessageBuilder.getLengthOffset(len);
				// stop marks the end of the data block, so the loop never reads the CRC or ETX
				// that follow it as tags.
				int stop = offset + len;
				// parsing also stops at a 0x03 or 0x04 byte
				while (offset < stop && (data[offset] != MessageFields.ETX && data[offset] != MessageFields.EOT)) {
					// Each field is a 3-byte tag, a 1-byte length and that many value bytes;
					// offset moves past the value after the switch, so tags with no case are
					// skipped.
					int tag = MessageBuilder.byteArrayToHex(data, offset, 3);
					offset += 3;
					int dataLen = MessageBuilder.byteArrayToHex(data, offset, 1);
					offset++;
					switch (tag) {
						case MessageFields.PRINT_FORMAT_TYPE:
							setPrintFormatType(MessageBuilder.byteArrayToHex(data, offset, dataLen));
							break;
						case MessageFields.MESSAGE_SEQUENCE_NO:
							setMessageNumber(MessageBuilder.byteArrayToHex(data, offset, dataLen));
							break;
						case MessageFields.TRAN_TYPE:
							setTranType(MessageBuilder.byteArrayToHex(data, offset, dataLen));
							break;
						case MessageFields.ACQUIRER_ID:
							setAcquirerId(MessageBuilder.convertBcdToInt(data, offset, dataLen));
							break;
						case MessageFields.ISSUER_ID:
							setIssuerId(MessageBuilder.convertBcdToInt(data, offset, dataLen));
							break;
						case MessageFields.MERCHANT_ID:
							setMerchantId(MessageBuilder.byteArrayToString(data, offset, dataLen));
							break;
						case MessageFields.TERMINAL_ID:
							setTerminalId(MessageBuilder.byteArrayToString(data, offset, dataLen));
							break;
						case MessageFields.BATCH_NO:
							setBatchNo(MessageBuilder.convertBcdToInt(data, offset, dataLen));
							break;
						case MessageFields.STAN_NO:
							setStanNo(MessageBuilder.convertBcdToInt(data, offset, dataLen));
							break;
						case MessageFields.CURRENCY_CODE:
							setCurrencyCode(MessageBuilder.convertBcdToInt(data, offset, dataLen));
							break;
						case MessageFields.DECIMAL_POINT:
							// Amounts parsed before this tag were decoded with the earlier
							// decimalPoint and are rescaled here: an amount holding 1250 when the
							// tag carries 2 becomes 1250 / 10^2 = 12.5. Amounts still at -1 are
							// left alone, amounts after this tag use the new value directly, and
							// fees already parsed are not rescaled.
							setDecimalPoint(MessageBuilder.byteArrayToHex(data, offset, dataLen));
							if(amount != DEFAULT_INT) {
								amount = amount / Math.pow(10, decimalPoint);
							}
							if(tranAmount != DEFAULT_INT) {
								tranAmount = tranAmount / Math.pow(10, decimalPoint);
							}if(cashBackAmount != DEFAULT_INT) {
								cashBackAmount = cashBackAmount / Math.pow(10, decimalPoint);
							}
							break;
						case MessageFields.AMOUNT:
							setAmount(MessageBuilder.convertBCDtoDouble(data, offset, dataLen, decimalPoint));
							break;
						case MessageFields.TRAN_DATE:
							setTranDate(MessageBuilder.convertBytesToDate(data, offset));
							break;
						case MessageFields.TRAN_TIME:
							// The time is decoded with the same convertBytesToDate helper as the
							// date, and dataLen is not passed, so the helper decides how many
							// bytes to read.
							setTranTime(MessageBuilder.convertBytesToDate(data, offset));
							break;
						case MessageFields.INSTALLMENT_COUNT:
							setInstallmentCount(MessageBuilder.byteArrayToHex(data, offset, dataLen));
							break;
						case MessageFields.SALE_ID:
							setSaleId(MessageBuilder.byteArrayToString(data, offset, dataLen));
							break;
						case MessageFields.AUTH_CODE:
							setAuthCode(MessageBuilder.byteArrayToString(data, offset, dataLen));
							break;
						case MessageFields.REF_NUMBER:
							setRefNo(MessageBuilder.byteArrayToString(data, offset, dataLen));
							break;
						case MessageFields.TRAN_AMOUNT:
							setTranAmount(MessageBuilder.convertBCDtoDouble(data, offset, dataLen, decimalPoint));
							break;
						case MessageFields.CASHBACK_AMOUNT:
							setCashBackAmount(MessageBuilder.convertBCDtoDouble(data, offset, dataLen, decimalPoint));
							break;
						case MessageFields.FEE_INFO:
							// Walks the nested fee entries inside this field's value; each entry
							// takes 3 + 1 + 1 + 3 + 1 = 9 bytes plus LEN_FEE_AMOUNT. Fee amounts
							// use the decimalPoint known at this point, and addFee drops entries
							// beyond MAX_FEE_ITEM_COUNT without notice.
							int subOffset = offset;
							while (subOffset < (offset + dataLen)) {
								// skip fee type tag and its length
								subOffset += 3;
								subOffset += 1;
								int feeType = MessageBuilder.byteArrayToHex(data, subOffset, MessageConstants.LEN_FEE_TYPE);
								// skip fee type value, fee amount tag and its length
								subOffset += 1 + 3 + 1;
								double feeAmount = MessageBuilder.convertBCDtoDouble(data, subOffset, MessageConstants.LEN_FEE_AMOUNT,
										decimalPoint);
								subOffset += MessageConstants.LEN_FEE_AMOUNT;
								addFee(feeType, feeAmount);
							}
							break;
					}
					// The outer offset moves by dataLen whatever the case did, so the FEE_INFO
					// inner walk never moves it.
					offset += dataLen;
				}

			}
		}

		public Builder setSerialNo(String serialNo) {
			this.serialNo = serialNo;
			return this;
		}

		public Builder setMessageNumber(int messageNumber) {
			this.messageNumber = messageNumber;
			return this;
		}

		public Builder setAmount(double amount) {
			this.amount = amount;
			return this;
		}

		public Builder setTranType(int tranType) {
			this.tranType = tranType;
			return this;
		}

		public Builder setAcquirerId(int acquirerId) {
			this.acquirerId = acquirerId;
			return this;
		}

		public Builder setIssuerId(int issuerId) {
			this.issuerId = issuerId;
			return this;
		}

		public Builder setSaleId(String saleId) {
			this.saleId = saleId;
			return this;
		}

		public Builder setAuthCode(String authCode) {
			this.authCode = authCode;
			return this;
		}

		public Builder setRefNo(String refNo) {
			this.refNo = refNo;
			return this;
		}

		public Builder setTranDate(Calendar tranDate) {
			this.tranDate = tranDate;
			return this;
		}

		public Builder setTranTime(Calendar tranTime) {
			this.tranTime = tranTime;
			return this;
		}

		public Builder setMerchantId(String merchantId) {
			this.merchantId = merchantId;
			return this;
		}

		public Builder setTerminalId(String terminalId) {
			this.terminalId = terminalId;
			return this;
		}

		public Builder setDecimalPoint(int decimalPoint) {
			this.decimalPoint = decimalPoint;
			return this;
		}

		public Builder setInstallmentCount(int installmentCount) {
			this.installmentCount = installmentCount;
			return this;
		}

		public Builder setCurrencyCode(int currencyCode) {
			this.currencyCode = currencyCode;
			return this;
		}

		public Builder setBatchNo(int batchNo) {
			this.batchNo = batchNo;
			return this;
		}

		public Builder setStanNo(int stanNo) {
			this.stanNo = stanNo;
			return this;
		}

		public Builder setTranAmount(double tranAmount) {
			this.tranAmount = tranAmount;
			return this;
		}

		public Builder setCashBackAmount(double cashBackAmount) {
			this.cashBackAmount = cashBackAmount;
			return this;
		}

		/**
		 * Keeps the caller's list object rather than a copy, so later changes to that list show in
		 * the request; a list over MAX_FEE_ITEM_COUNT is rejected, and a null list throws on
		 * size().
		 */
		public Builder setFeeList(List<Fee> feeList) {
			if (feeList.size() > MessageConstants.MAX_FEE_ITEM_COUNT) {
				throw new IllegalArgumentException("fee list cannot have more than 6 items");
			}
			this.feeList = feeList;
			return this;
		}

		public Builder setPrintFormatType(int printFormatType) {
			this.printFormatType = printFormatType;
			return this;
		}

		public Builder addFee(int feeType, double feeAmount) {
			return addFee(new Fee(feeType, feeAmount));
		}

		/**
		 * Unlike PaymentRequest.addFee, a full list drops the fee with no signal, and the builder
		 * is returned either way.
		 */
		public Builder addFee(Fee fee) {
			if (feeList.size() < MessageConstants.MAX_FEE_ITEM_COUNT) {
				this.feeList.add(fee);
			}
			return this;
		}

		/**
		 * Field values are passed on as they stand with no checks, so unset optional fields keep
		 * sentinels that getDataBlock then skips.
		 */
		public PaymentRequest build() {
			return new PaymentRequest(this);
		}

	}
}
