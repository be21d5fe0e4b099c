package com.pax.poslinkupt;

import com.pax.poscore.internal.ExecutionCode;
import com.pax.poslinkupt.internal.MainPacker;
import com.pax.poslinkupt.internal.MainUnpacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;
import com.pax.posmodel.constant.ProtoType;
import com.pax.posmodel.internal.PackResult;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.entity.ProtoResult;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs requests on a terminal's protocol: pack, exchange, unpack.
 */
public final class Caller {
    /**
     * Calls on the same link (same commHash) run one after the other.
     */
    public static final ConcurrentHashMap<Integer, Object> LOCKS = new ConcurrentHashMap<>();

    public static final class CallerFilter<T extends Response> implements Call<T> {
        public final IProtocol proto;
        public final Request request;
        public final int commHash;
        public final int timeout;
        public final ProtoType protoType;

        public CallerFilter(IProtocol proto, Request request, int commHash, int timeout, ProtoType protoType) {
            this.proto = proto;
            this.request = request;
            this.commHash = commHash;
            this.timeout = timeout;
            this.protoType = protoType;
        }

        @Override
        public ExecutionResult<T> execute() {
            ExecutionResult.Builder<T> builder = new ExecutionResult.Builder<>();
            PackResult packResult = MainPacker.pack(request, protoType);
            if (packResult.ret != 0) {
                builder.code(ExecutionCode.PACK_ERROR).message("PACK ERROR (" + packResult.ret + ")");
                return builder.build();
            }
            ProtoResult protoResult;
            synchronized (LOCKS.computeIfAbsent(commHash, k -> new Object())) {
                protoResult = proto.processCmd(packResult.cmds, timeout);
            }
            if (protoResult.errCode != 0) {
                builder.code(ExecutionCode.of(protoResult.errCode)).message(protoResult.errMsg);
                return builder.build();
            }
            Class<T> responseClass = (Class<T>) request.getClass().getAnnotation(PackerClassName.class).responseClass();
            try {
                T response = MainUnpacker.unpacker(protoResult.body, responseClass, protoType);
                builder.code(ExecutionCode.OK).response(response).message(response.responseMessage());
            } catch (RuntimeException e) {
                builder.code(ExecutionCode.UNPACK_ERROR).message("UNPACK ERROR: " + e.getMessage());
            }
            return builder.build();
        }
    }
}
