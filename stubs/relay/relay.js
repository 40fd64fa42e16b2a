// Stand-in for the relay server the app talks to (stubs/relay): every event a phone emits goes on
// to the other connected phones, and "online" tells everyone how many phones are connected.
const { Server } = require("socket.io");

const port = Number(process.env.PORT || 3000);
const io = new Server(port, { maxHttpBufferSize: 1e7 });

io.on("connection", (socket) => {
  io.emit("online", io.of("/").sockets.size);
  socket.onAny((event, ...args) => socket.broadcast.emit(event, ...args));
  socket.on("disconnect", () => io.emit("online", io.of("/").sockets.size));
});
console.log("relay listening on " + port);
